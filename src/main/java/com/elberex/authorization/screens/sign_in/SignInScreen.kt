package com.elberex.authorization.screens.sign_in

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elberex.R
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.AuthApiService
import com.elberex.core.data.user.UserStorage
import com.elberex.core.gone
import com.elberex.core.services.CodeException
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.visible
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Sign-in by login and password, the plain stand-in for the company's sign-in: once the server
 * has issued a token, the company's configuration and modules are loaded, the user is kept and
 * the app opens.
 */
class SignInScreen @Inject constructor(
    presenter: SignInPresenter,
    view: SignInView,
    interactor: SignInInteractor
) : Screen<AuthRouter, SignInPresenter, SignInView, SignInInteractor, ScreenArguments>(presenter, view, interactor)

class SignInInteractor @Inject constructor(
    private val apiService: AuthApiService,
    private val authStorage: AuthStorage,
    private val userStorage: UserStorage,
    private val configurationManager: ConfigurationManager
) : Interactor() {

    suspend fun signIn(login: String, password: String) {
        val result = apiService.login(login, password)
        result.error?.let { throw CodeException(it.code, it.message) }
        authStorage.token = result.success.token
        authStorage.setCurrentCompanyId(result.success.companyId)
        configurationManager.updateConfiguration()
        configurationManager.updateModules()
        userStorage.saveUser(result.success.user)
    }
}

class SignInPresenter : Presenter<AuthRouter, SignInView, SignInInteractor, ScreenArguments>() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun onSignInClick(login: String, password: String) {
        view.hideError()
        scope.launch {
            try {
                interactor.signIn(login, password)
                router.openApp()
            } catch (e: Exception) {
                view.showError(e.message)
            }
        }
    }

    override fun destroy() {
        scope.cancel()
    }
}

class SignInView : AndroidView<SignInPresenter>() {

    private lateinit var error: TextView

    override fun getLayoutId(): Int = R.layout.screen_sign_in

    override fun getTitle(): String = context.getString(R.string.auth_sign_in_title_text)

    override fun bindView(root: View) {
        error = root.findViewById(R.id.error)
        val login = root.findViewById<EditText>(R.id.login)
        val password = root.findViewById<EditText>(R.id.password)
        root.findViewById<View>(R.id.sign_in).setOnClickListener {
            presenter.onSignInClick(login.text.toString(), password.text.toString())
        }
    }

    fun showError(message: String?) {
        error.text = message ?: context.getString(R.string.common_internet_connect_error_alert_text)
        error.visible()
    }

    fun hideError() {
        error.gone()
    }
}
