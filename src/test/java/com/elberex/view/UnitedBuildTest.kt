package com.elberex.view

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.elberex.AppTestBase
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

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

    @Test
    fun linkOfAnotherCompanyAsksToSignOutAndCarriesTheLinkOn() {
        signIn(startMain())
        val logouts = ArrayList<CoreEvents.Logout>()
        app.assembly.getInstance(AppEventBus::class.java).addListener {
            if (it is CoreEvents.Logout) logouts.add(it)
        }

        val activity = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://elberex.com/12/messages/43802")))
        assertEquals(43800, currentModule?.id)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(dialog)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { logouts.isNotEmpty() }

        assertEquals(
            "https://elberex.com/12/messages/43802?changeCompany=true",
            logouts.single().url
        )
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun linkOfTheSignedInCompanyOpensDirectly() {
        signIn(startMain())

        startMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://elberex.com/7/messages/43802")))

        assertEquals(43802, currentModule?.id)
    }
}
