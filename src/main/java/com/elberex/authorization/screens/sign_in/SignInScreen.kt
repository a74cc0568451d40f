/*
 * Runs sign-in by login and password. SignInView collects the two fields and shows errors, and
 * SignInPresenter launches coroutines on its main-thread scope. SignInInteractor calls
 * AuthApiService and hands a successful result to LoginResultSaver before the router's openApp
 * runs. On creation the presenter checks for integrations and reveals the other-ways button, which
 * forwards to LoginOAuthScreen. The scope lives until destroy cancels it.
 */
package com.elberex.authorization.screens.sign_in

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elberex.R
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.login.login_oauth.LoginOAuthScreen
import com.elberex.authorization.services.AuthApiService
import com.elberex.authorization.services.LoginResultSaver
import com.elberex.core.gone
import com.elberex.core.services.CodeException
import com.elberex.core.visible
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Sign-in by login and password, the plain stand-in for the company's sign-in: once the server
 * has issued a token, the company's configuration and modules are loaded, the user is kept and
 * the app opens. When the company has outside sign-in services, an entry leads to them.
 */
class SignInScreen @Inject constructor(
    presenter: SignInPresenter,
    view: SignInView,
    interactor: SignInInteractor
) : Screen<AuthRouter, SignInPresenter, SignInView, SignInInteractor, ScreenArguments>(presenter, view, interactor)

class SignInInteractor @Inject constructor(
    private val apiService: AuthApiService,
    private val resultSaver: LoginResultSaver
) : Interactor() {

    /**
     * Throws CodeException when the server reports an error; only past that check are the token,
     * company, configuration, modules and user stored.
     */
    suspend fun signIn(login: String, password: String) {
        val result = apiService.login(login, password)
        result.error?.let { throw CodeException(it.code, it.message) }
        resultSaver.save(result.success)
    }

    /**
     * A reply with no integrations, including one whose success is null, gives false; a failing
     * request throws to the caller.
     */
    suspend fun hasIntegrations(): Boolean =
        !apiService.getRetrofitService().getIntegrations().success.isNullOrEmpty()
}

class SignInPresenter : Presenter<AuthRouter, SignInView, SignInInteractor, ScreenArguments>() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later taps still run;
     * Dispatchers.Main lets the coroutines touch the view directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun viewCreated() {
        scope.launch {
            // runCatching turns a failed check into false, so the other-ways button stays hidden.
            if (runCatching { interactor.hasIntegrations() }.getOrDefault(false)) view.showOtherWays()
        }
    }

    fun onOtherWaysClick() {
        router.forward(LoginOAuthScreen::class.java)
    }

    fun onSignInClick(login: String, password: String) {
        view.hideError()
        scope.launch {
            try {
                interactor.signIn(login, password)
                router.openApp()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A null message falls back to the connection error text inside showError.
                view.showError(e.message)
            }
        }
    }

    override fun destroy() {
        scope.cancel()
    }
}

class SignInView : AndroidView<SignInPresenter>() {

    /**
     * Set in bindView; showError and hideError must not be called before it.
     */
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
        root.findViewById<View>(R.id.other_ways).setOnClickListener { presenter.onOtherWaysClick() }
    }

    fun showOtherWays() {
        root.findViewById<View>(R.id.other_ways).visible()
    }

    fun showError(message: String?) {
        error.text = message ?: context.getString(R.string.common_internet_connect_error_alert_text)
        error.visible()
    }

    fun hideError() {
        error.gone()
    }
}
