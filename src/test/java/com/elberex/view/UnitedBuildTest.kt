/*
 * Runs the app as a united build, where the user enters a portal address before signing in. Checks
 * the list of recent portals, entering a known and an unknown portal, and links that name another
 * company, no company, or the signed-in one. The build kind is switched by a system property that
 * is set once before the tests of this class and cleared after them, so other test classes run as
 * the single build. signInAtDemo enters the demo portal and signs in. The link tests then start
 * the activity again with a VIEW intent and look at the module, dialog or Logout event that
 * follows.
 */
package com.elberex.view

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.R
import com.elberex.authorization.screens.sign_in.SignInScreen
import com.elberex.authorization.screens.united_url_login.UnitedUrlLoginScreen
import com.elberex.core.data.user.Domain
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.auth.AuthStorage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class UnitedBuildTest : AppTestBase() {

    companion object {
        @BeforeClass
        @JvmStatic
        fun unitedBuild() {
            System.setProperty("elberex.united", "true")
        }

        @AfterClass
        @JvmStatic
        fun singleBuild() {
            System.clearProperty("elberex.united")
        }
    }

    /**
     * Looked up from the current screen on each call, so it follows the screen even after it is
     * rebuilt.
     */
    private fun portalList(): RecyclerView = currentScreen!!.view.root.findViewById(R.id.list)

    private fun portals() = (0 until portalList().childCount).map {
        portalList().getChildAt(it).findViewById<TextView>(R.id.domain).text.toString()
    }

    private fun enterPortal(activity: MainActivity, address: String) {
        activity.findViewById<EditText>(R.id.address).setText(address)
        activity.findViewById<View>(R.id.next).performClick()
    }

    private fun signInAtDemo() {
        val activity = startMain()
        enterPortal(activity, "demo.example.com")
        waitFor { currentScreen is SignInScreen }
        signIn(activity)
    }

    @Test
    fun recentPortalsNewestFirstAreDeletableAndAnEnteredOneLeadsToItsSignIn() {
        val domains = app.assembly.getInstance(DomainProvider::class.java)
        // The third argument is the last activity, and the list shows the newest first: old (2)
        // comes before north (1).
        domains.addObject(Domain(12, "north.example.com", 1))
        domains.addObject(Domain(9, "old.example.com", 2))
        // Recording 12, the north portal's id, as the earlier company ties the session to that
        // portal for the dialog below.
        app.assembly.getInstance(AuthStorage::class.java).setOldCompanyId(12)
        val activity = startMain()
        waitFor { portals().size == 2 }
        assertEquals(listOf("old.example.com", "north.example.com"), portals())

        // Deleting row 0 removes the old portal from both the shown list and the stored domains.
        portalList().getChildAt(0).findViewById<View>(R.id.delete).performClick()
        waitFor { portals() == listOf("north.example.com") && domains.getList().size == 1 }

        enterPortal(activity, "demo.example.com")
        // The portal left was another one: its data would go, so the user is asked first.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { currentScreen is SignInScreen }
        signIn(activity)
        assertEquals(43800, currentModule?.id)
        // The demo portal was signed into last, so sorted by lastActivity it comes ahead of north.
        assertEquals(listOf("demo.example.com", "north.example.com"), domains.getList().sortedByDescending { it.lastActivity }.map { it.domain })
    }

    @Test
    fun anUnknownPortalTellsTheError() {
        enterPortal(startMain(), "nowhere.example.com")

        // The fake server answers 404 for an unknown portal, and the screen stays on address
        // entry.
        waitFor { ShadowToast.getTextOfLatestToast() == "Could not sign in (error 404)" }
        assertTrue(currentScreen is UnitedUrlLoginScreen)
    }

    @Test
    fun linkOfAnotherCompanyAsksToSignOutAndCarriesTheLinkOn() {
        signInAtDemo()
        val logouts = ArrayList<CoreEvents.Logout>()
        app.assembly.getInstance(AppEventBus::class.java).addListener {
            if (it is CoreEvents.Logout) logouts.add(it)
        }

        // The link names company 12, not the signed-in one, so the app stays on its first module
        // and asks before signing out.
        val activity = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://elberex.com/12/messages/43802")))
        assertEquals(43800, currentModule?.id)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(dialog)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { logouts.isNotEmpty() }

        // The Logout event carries the link on, with changeCompany=true added.
        assertEquals(
            "https://elberex.com/12/messages/43802?changeCompany=true",
            logouts.single().url
        )
        // After signing out, a new MainActivity is started.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun linkWithoutACompanyAsksToSignOutToo() {
        signInAtDemo()

        // A link with no company path is handled like another company's: the module stays the same
        // and the dialog shows.
        startMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://elberex.com/")))

        assertEquals(43800, currentModule?.id)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun linkOfTheSignedInCompanyOpensDirectly() {
        signInAtDemo()

        // The link names the signed-in company, so no dialog is needed and its module opens.
        startMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://elberex.com/7/messages/43802")))

        assertEquals(43802, currentModule?.id)
    }
}
