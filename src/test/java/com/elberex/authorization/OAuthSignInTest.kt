package com.elberex.authorization

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.ElberexApp
import com.elberex.R
import com.elberex.authorization.screens.login.login_oauth.LoginOAuthScreen
import com.elberex.core.data.user.UserStorage
import com.elberex.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

class OAuthSignInTest : AppTestBase() {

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
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).performClick()
        waitFor { activity.findViewById<WebView>(R.id.web_layout) != null }
        val webView = activity.findViewById<WebView>(R.id.web_layout)
        val page = URL(shadowOf(webView).lastLoadedUrl).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        return webView to page.getHeaderField("Location")
    }

    @Test
    fun integrationSignsInItsUserAndOpensTheFirstModule() {
        val activity = startMain()
        openIntegrations(activity)
        val (webView, redirect) = openProvider(activity)

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)

        waitFor { currentModule?.id != ElberexApp.AUTH_MODULE_ID }
        assertEquals("olga", app.assembly.getInstance(UserStorage::class.java).user.login)
    }

    @Test
    fun cancelShowsNothingWhileARefusedCodeShowsTheError() {
        val activity = startMain()
        openIntegrations(activity)
        var (webView, redirect) = openProvider(activity)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect.replace("code=", "error="))
        waitFor { currentScreen is LoginOAuthScreen }

        webView = openProvider(activity).first
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://elberex.com/oauth2?code=forged")

        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Could not sign in (error 50001)", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        assertTrue(currentScreen is LoginOAuthScreen)
    }
}
