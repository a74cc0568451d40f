/*
 * Exercises sign-in through the company's integration, shown as a page in the login WebView. Each
 * test opens the "other ways" list and taps the single integration. It then hands the WebView's
 * client a redirect, a load error or an SSL error directly instead of letting pages load. The test
 * checks which screen, toast or signed-in user results. `openProvider` requests the page the
 * WebView was told to load without following redirects, so its Location header is the redirect the
 * provider answers with.
 */
package com.elberex.authorization

import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.ElberexApp
import com.elberex.R
import com.elberex.authorization.screens.login.login_oauth.LoginOAuthScreen
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

class OAuthSignInTest : AppTestBase() {

    /**
     * Waits until the other-ways button is visible before clicking it.
     */
    private fun openIntegrations(activity: MainActivity) {
        val otherWays = activity.findViewById<View>(R.id.other_ways)
        waitFor { otherWays.visibility == View.VISIBLE }
        otherWays.performClick()
    }

    /**
     * Taps the company's integration and gives its page and the redirect its provider (the
     * stand-in) answers that page with.
     */
    private fun openProvider(activity: MainActivity): Pair<WebView, String> {
        // The list must hold exactly one integration, which is the one tapped.
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).performClick()
        waitFor { activity.findViewById<WebView>(R.id.web_layout) != null }
        val webView = activity.findViewById<WebView>(R.id.web_layout)
        // With redirects not followed, the connection returns the redirect response itself. Its
        // Location header is therefore the provider's redirect and not a header of the page it
        // points to.
        val page = URL(shadowOf(webView).lastLoadedUrl).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        return webView to page.getHeaderField("Location")
    }

    @Test
    fun integrationSignsInItsUserAndOpensTheFirstModule() {
        val activity = startMain()
        openIntegrations(activity)
        val (webView, redirect) = openProvider(activity)

        // The redirect goes to the app alone; the page does not load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))

        // Signing in leaves the auth module. The stored user is the integration's account "olga",
        // not the account the other tests use.
        waitFor { currentModule?.id != ElberexApp.AUTH_MODULE_ID }
        assertEquals("olga", app.assembly.getInstance(UserStorage::class.java).user.login)
    }

    @Test
    fun cancelShowsNothingWhileARefusedCodeShowsTheError() {
        val activity = startMain()
        openIntegrations(activity)
        // Declared `var` so the second provider page can replace the first WebView.
        var (webView, redirect) = openProvider(activity)
        // Turning `code=` into `error=` makes the redirect a refusal from the provider; the app
        // returns to the OAuth login screen.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect.replace("code=", "error="))
        waitFor { currentScreen is LoginOAuthScreen }

        webView = openProvider(activity).first
        // A code the server refuses ends in one toast with its error number. A count of 1 also
        // shows that the earlier cancel showed none.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://elberex.com/oauth2?code=forged")

        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Could not sign in (error 50001)", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        assertTrue(currentScreen is LoginOAuthScreen)
    }

    /**
     * Builds a request for the loaded page itself, or for "/logo.png" under it when not the main
     * frame. It reports the name-resolution error given in the description to the client.
     */
    private fun failedLoad(webView: WebView, mainFrame: Boolean) {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(shadowOf(webView).lastLoadedUrl + if (mainFrame) "" else "/logo.png")
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        shadowOf(webView).webViewClient.onReceivedError(webView, request, error)
    }

    @Test
    fun aFailedImageLeavesThePageWhileAFailedPageClosesItOnce() {
        val activity = startMain()
        openIntegrations(activity)
        val webView = openProvider(activity).first

        // A failed sub-resource leaves the page open and shows no toast.
        failedLoad(webView, mainFrame = false)
        assertFalse(currentScreen is LoginOAuthScreen)
        assertEquals(0, ShadowToast.shownToastCount())

        // A failed main frame closes the page, returns to the login screen and shows the
        // connection toast exactly once.
        failedLoad(webView, mainFrame = true)
        waitFor { currentScreen is LoginOAuthScreen }
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(app.getString(R.string.common_internet_connect_error_alert_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCertificateOfAnotherHostIsRefusedEvenWhenTrusted() {
        val activity = startMain()
        openIntegrations(activity)
        val webView = openProvider(activity).first
        var proceeded = false
        // The handler only records whether the client let the load proceed.
        val handler = object : SslErrorHandler() {
            override fun proceed() { proceeded = true }
            override fun cancel() {}
        }
        // The certificate comes from the app's own accepted issuers. The refusal therefore rests
        // on the host mismatch flag and not on an unknown issuer.
        val trusted = app.assembly.getInstance(SslConfiguration::class.java).trustManager.acceptedIssuers.first()

        shadowOf(webView).webViewClient.onReceivedSslError(webView, handler,
            SslError(SslError.SSL_IDMISMATCH, trusted, shadowOf(webView).lastLoadedUrl))

        assertFalse(proceeded)
        waitFor { currentScreen is LoginOAuthScreen }
    }
}
