/*
 * Tests the forced-update screen, which an UpdateRequired event on the app event bus opens. The
 * tests check the download handed to the installer, the warning when offline, that the screen
 * opens signed out, and the finish event when the server has no build. `openUpdateScreen` waits
 * until the spinner is gone before any test taps the update button.
 */
package com.elberex.core.screens.update_screen

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.elberex.AppTestBase
import com.elberex.R
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.view.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class UpdateScreenTest : AppTestBase() {

    /**
     * A getter, so each use asks the current app's assembly for the bus.
     */
    private val eventBus get() = app.assembly.getInstance(AppEventBus::class.java)

    /**
     * Signs in, lets the server demand an update and waits until the screen knows the last build
     * (its spinner is gone).
     */
    private fun openUpdateScreen(): MainActivity {
        val activity = startMain()
        signIn(activity)
        eventBus.fireEvent(CoreEvents.UpdateRequired())
        waitFor { currentScreen is UpdateAndroidScreen }
        val layout = activity.findViewById<ViewGroup>(R.id.update_layout)
        // The last child of the layout is taken as the spinner; the screen is ready once it is a
        // ProgressBar that is gone.
        waitFor { layout.getChildAt(layout.childCount - 1).let { it is ProgressBar && it.visibility == View.GONE } }
        return activity
    }

    @Test
    fun theLastBuildIsDownloadedFromTheServerAndHandedToTheInstaller() {
        val activity = openUpdateScreen()

        activity.findViewById<View>(R.id.update_button).performClick()
        // Not on Wi-Fi: the download waits for the user's consent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The download ends by starting the installer activity; `nextStartedActivity` then takes
        // that intent off the queue.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file is offered through the app's FileProvider authority, not as a plain file path.
        assertEquals("com.elberex.fileprovider", install.data!!.authority)
        // The installer is given the downloaded file in the external cache.
        val apk = File(activity.externalCacheDir, install.data!!.lastPathSegment!!).readBytes()
        // An APK is a ZIP archive, and ZIP files begin with these two bytes.
        assertArrayEquals("PK".toByteArray(), apk.copyOf(2))
        // The whole file: the bar's scale is the size the server announced.
        assertEquals(apk.size, activity.findViewById<ProgressBar>(R.id.update_progress).max)
    }

    @Test
    fun offlineTheUpdateOnlyWarns() {
        val activity = openUpdateScreen()
        // With no active network, tapping update only shows the toast. No consent dialog appears
        // and no activity is started.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        activity.findViewById<View>(R.id.update_button).performClick()

        assertEquals(activity.getString(R.string.auth_load_update_error_alert_text), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun signedOutTheUpdateScreenOpensAndTheAppKeepsRunning() {
        // Signed out, the event still opens the update screen.
        startMain()
        eventBus.fireEvent(CoreEvents.UpdateRequired())
        waitFor { currentScreen is UpdateAndroidScreen }
    }

    @Test
    fun withNoBuildOnTheServerTheUpdateIsGivenUp() {
        signIn(startMain())
        val finished = ArrayList<CoreEvents.FinishUpdateApplication>()
        // Records each finish event, so the wait can end once the app gives the update up.
        eventBus.addListener { if (it is CoreEvents.FinishUpdateApplication) finished.add(it) }

        // The server has no build of the united app.
        System.setProperty("elberex.united", "true")
        // The property is cleared in `finally`, so a failed wait does not leave it set for later
        // tests.
        try {
            eventBus.fireEvent(CoreEvents.UpdateRequired())
            waitFor { finished.isNotEmpty() }
        } finally {
            System.clearProperty("elberex.united")
        }
    }
}
