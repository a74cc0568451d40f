/*
 * Presenter for the OAuth login screen: tapping a provider component asks the interactor for an
 * authorization URI and opens the OAuth2 screen through the router, passing itself as the result
 * listener. That screen's result arrives in onResult and is only stored; when this screen is shown
 * again, showed sends the stored parameters to the interactor, saves the login result and clears
 * them. A progress indicator wraps each request, and error code 1009 produces no message in either
 * flow.
 */
package com.elberex.authorization.screens.login.login_oauth

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.MainThreadEmitBuilder

class LoginOAuthPresenter : CommonLoginPresenter(), ResultListener<Map<String, Any>> {

    companion object {
        /**
         * Component argument that opens the help screen instead of starting OAuth.
         */
        const val ARG_HELP_CLICK = "click_help"
    }

    /**
     * Pending OAuth2 result; empty means nothing to process. It is set in onResult, read in showed
     * and reset only after a successful request.
     */
    private var oAuth2Params: Map<String, Any> = mapOf()
    override var listener: EmptyWrapperListener? = null
    val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    override fun needShowArrowBack(): Boolean {
        // The back arrow also shows when configuration.isFewAuth is true, even if the base
        // presenter would hide it.
        return super.needShowArrowBack() || configurationManager.configuration.isFewAuth
    }

    override fun showed() {
        super.showed()
        // Processing starts here rather than in onResult, so the view is showing when the progress
        // indicator is faded in.
        if (!oAuth2Params.isEmpty()) oAuth2Process()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            ARG_HELP_CLICK -> (router as AuthRouter).startLoginHelpScreen()
            else -> checkOldCompanyForUnitedBuild {
                // A component without an IdComponent makes the tap do nothing.
                item.data[IdComponent::class.java]?.let {
                    // The same redirect URL goes to the URI request and to the OAuth2 screen, so
                    // both use one value.
                    val redirectUrl = interactor.getRedirectUrl()
                    interactor.getAuthUri(
                        it.id,
                        redirectUrl,
                        MainThreadEmitBuilder<BaseElberexBean<AuthUriDto, Any>>()
                            .onStart {
                                view.fadeInProgress()
                            }
                            .onSuccess { bean, _ ->
                                if (!bean.isError) {
                                    val uri = bean.success.uri
                                    val description =
                                        item.data[DescriptionComponent::class.java]?.description
                                    // Without a TypeStringComponent the OAuth2 screen is not
                                    // opened even after a successful response; a missing
                                    // description is passed as an empty string.
                                    item.data[TypeStringComponent::class.java]?.type?.let { type ->
                                        (router as AuthRouter).startOAuth2Screen(
                                            it.id,
                                            uri,
                                            redirectUrl,
                                            type,
                                            description ?: "",
                                            this
                                        )
                                    }
                                } else if (bean.isError && bean.error.code != 1009) {
                                    view.showConnectionError()
                                }
                            }
                            .onCompleted {
                                view.fadeOutProgress()
                            }
                            .build()
                    )
                }
            }
        }
    }

    private fun oAuth2Process() {
        interactor.oAuth2Request(
            oAuth2Params,
            MainThreadEmitBuilder<LoginRequestBean>()
                .onStart {
                    view.fadeInProgress()
                    // Stored login data is cleared at the start of the request, before the new
                    // result is saved.
                    interactor.clearLoginData()
                }
                .onSuccess { result, _ ->
                    saveAuthResult(result, "integration")
                    // Clearing after success stops showed from repeating the request; after an
                    // error the parameters stay, so the next showed sends them again.
                    oAuth2Params = mapOf<String, Any>()
                }
                .onError { throwable ->
                    if (throwable !is CodeException || throwable.code != 1009) {
                        throwable.printStackTrace()
                        showError(50001)
                    }
                }
                .onCompleted {
                    view.fadeOutProgress()
                }
                .build()
        )
    }

    override val interactor: LoginOAuthInteractor
        get() = super.interactor as LoginOAuthInteractor

    /**
     * Registration is never offered on this screen.
     */
    override fun canShowRegistration(): Boolean = false

    override fun onResult(data: Map<String, Any>) {
        // Replaces any earlier pending result.
        oAuth2Params = data
    }
}
