package com.elberex.authorization.screens.login

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.lazyInject
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

/**
 * What login screens share: the list of ways to sign in, the back and registration entries, and
 * what follows a sign-in.
 */
abstract class CommonLoginPresenter :
    Presenter<BaseRouter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(),
    OnComponentClickListener, ChildWrapperEmptyInterface {

    protected val configurationManager: ConfigurationManager by lazyInject()
    protected val ConfigurationManager.configuration: ConfigurationBean
        get() = getConfiguration()
    private val strings: StringProvider by lazyInject()
    private val errorHandler: ErrorHandler by lazyInject()
    private val isUnitedBuild: Boolean = BaseApp.getApplication().assembly
        .getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)

    open val interactor: CommonLoginInteractor
        get() = super.interactor

    override fun viewCreated() {
        if (needShowArrowBack()) view.showBackButton() else view.hideBackButton()
        if (canShowRegistration()) {
            view.showRegistrationButton(strings.registrationButtonName, strings.registrationButtonDescription)
        } else {
            view.hideRegistrationButton()
        }
        interactor.getData(
            MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { data, _ -> view.setData(data) }
                .onError { view.showConnectionError() }
                .build()
        )
    }

    /**
     * True when there is a screen to go back to.
     */
    open fun needShowArrowBack(): Boolean = router.screensCount > 1

    abstract fun canShowRegistration(): Boolean

    /**
     * Registration screens are not in this build.
     */
    open fun onRegistrationClick() {
    }

    /**
     * In the united build, signing in to another portal than the one left deletes its data: the
     * user confirms that first.
     */
    fun checkOldCompanyForUnitedBuild(action: () -> Unit) {
        val oldId = interactor.getOldCompanyId()
        val currentId = interactor.getCurrentCompanyId()
        if (!isUnitedBuild || oldId == 0 || oldId == currentId) {
            action()
        } else {
            view.showWarningDeletingStatistics(interactor.getDomain(currentId), interactor.getDomain(oldId)) {
                interactor.clearOldCompanyId()
                action()
            }
        }
    }

    /**
     * Keeps the sign-in (method names how it was made) and opens the app.
     */
    fun saveAuthResult(result: LoginRequestBean, method: String) {
        interactor.saveAuthResult(
            result, method,
            MainThreadEmitBuilder<Unit>()
                .onSuccess { _, _ -> (router as AuthRouter).openApp() }
                .onError { view.showConnectionError() }
                .build()
        )
    }

    fun showError(code: Int) {
        view.showToast(errorHandler.getMessage(code))
    }
}
