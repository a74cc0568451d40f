package com.elberex.authorization

import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments
import com.elberex.authorization.screens.auth2_screen.OAuth2WrapperScreen
import com.elberex.authorization.screens.login.LoginHelpScreen
import com.elberex.authorization.screens.sign_in.SignInScreen
import com.elberex.authorization.screens.united_url_login.UnitedUrlLoginScreen
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The app's start: a signed-out user signs in here; a signed-in one goes on to the link kept
 * for after sign-in, or to the company's first module.
 */
class AuthRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    private val authStorage: AuthStorage,
    private val userStorage: UserStorage,
    private val configurationManager: ConfigurationManager,
    private val moduleManager: ModuleManager,
    @param:IsUnitedBuild private val isUnitedBuild: Boolean
) : BaseRouter(router) {

    /**
     * Signed out, the united build first asks for the portal to sign in to.
     */
    override fun start(deeplink: Deeplink?) {
        addScreenToBuffer {
            when {
                userStorage.isLoggedIn -> openApp()
                isUnitedBuild -> setRoot(UnitedUrlLoginScreen::class.java)
                else -> setRoot(SignInScreen::class.java)
            }
        }
    }

    /**
     * Opens the outside sign-in page; the listener gets what its redirect carries.
     */
    fun startOAuth2Screen(
        id: Int, uri: String, redirectUrl: String, type: String, title: String,
        listener: ResultListener<Map<String, Any>>
    ) {
        forward(OAuth2WrapperScreen::class.java, OAuth2Arguments(id, uri, redirectUrl, type, title, listener))
    }

    fun startLoginHelpScreen() {
        forward(LoginHelpScreen::class.java)
    }

    fun openApp() {
        val link = authStorage.linkAfterSignIn
        authStorage.linkAfterSignIn = null
        if (link != null) {
            moduleManager.route(link)
        } else {
            configurationManager.getAvailableModules().firstOrNull()?.let {
                moduleManager.start(it.id, null, true)
            }
        }
    }
}
