/*
 * Tests the sign-in screen and the session start against the test server. They cover a refused
 * login, the reports sent when the app starts, a token the server refuses, and back on the only
 * screen.
 */
package com.elberex.authorization

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elberex.AppTestBase
import com.elberex.R
import com.elberex.authorization.screens.sign_in.SignInScreen
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.AuthStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

class SignInTest : AppTestBase() {

    @Test
    fun refusedSignInShowsTheServerReasonAndStays() {
        val activity = startMain()
        // A login of a single space is sent; the server's reason is shown and the user stays
        // signed out on the sign-in screen.
        activity.findViewById<EditText>(R.id.login).setText(" ")
        activity.findViewById<View>(R.id.sign_in).performClick()

        val error = activity.findViewById<TextView>(R.id.error)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals("Login is required", error.text.toString())
        assertTrue(currentScreen is SignInScreen)
        assertFalse(app.assembly.getInstance(UserStorage::class.java).isLoggedIn)
    }

    @Test
    fun startTellsTheServerTheLastActivityAndThePushToken() {
        // The second launch, made while signed in, must report both the last activity and the push
        // token to the server.
        signIn(startMain())

        startMain()

        waitFor { server.lastActive("anna") != null && server.pushToken("anna") != null }
    }

    @Test
    fun tokenTheServerRefusesEndsTheSessionAfterTheAlert() {
        signIn(startMain())
        // Replaces the stored token with one the server refuses, so the next launch shows the
        // alert; confirming it signs the user out.
        app.assembly.getInstance(AuthStorage::class.java).token = "expired"

        startMain()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor { !app.assembly.getInstance(UserStorage::class.java).isLoggedIn }
    }

    @Test
    fun backOnTheOnlyScreenClosesTheApp() {
        val activity = startMain()

        activity.onBackPressed()

        assertTrue(activity.isFinishing)
    }
}
