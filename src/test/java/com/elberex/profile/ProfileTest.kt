/*
 * Tests the profile screens: the info page's sections and its group-path dialog, the biometric and
 * haptics switches in settings depending on fingerprint support, and changing the avatar through
 * the camera and the cropper. open() starts the app, signs in, and routes to a dashboard profile
 * page. It returns the root of the screen that is current right after routing, so tests then wait
 * for the screen type they need.
 */
package com.elberex.profile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.elberex.AppTestBase
import com.elberex.core.screens.biometric.BiometricSettings
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.services.haptics.HapticsSettings
import com.elberex.core.view.image.ElberexImageView
import com.elberex.profile.screens.info.InfoScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class ProfileTest : AppTestBase() {

    private lateinit var activity: MainActivity

    private fun open(page: String): View {
        activity = startMain()
        signIn(activity)
        moduleManager.route("https://elberex.com/7/dashboard/43805/$page")
        return currentScreen!!.view.root
    }

    /**
     * One flag sets both hardware detection and enrolment on the shadow manager, so true means
     * biometrics can be used and false means they cannot.
     */
    private fun fingerprint(enrolled: Boolean) {
        val manager = app.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        val shadow = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowFingerprintManager>(manager)
        shadow.setIsHardwareDetected(enrolled)
        shadow.setHasEnrolledFingerprints(enrolled)
    }

    @Test
    fun infoShowsFormsManagerContactsAndGroupPath() {
        activity = startMain()
        signIn(activity)
        // The link is built by ProfileFormatter for the INFO page.
        moduleManager.route(
            com.elberex.profile.deeplinks.ProfileFormatter().format(
                com.elberex.profile.deeplinks.ProfileFormatterArguments(43805, com.elberex.profile.deeplinks.ProfilePage.INFO)
            )
        )
        waitFor { currentScreen is InfoScreen }
        val root = currentScreen!!.view.root
        val container = root.findViewById<LinearLayout>(R.id.profile_info_container)
        waitFor { container.childCount > 0 }
        // Every child of the container is cast to TextView; any other view type throws.
        val texts = (0 until container.childCount).map { (container.getChildAt(it) as TextView).text.toString() }
        // Section headers come before their rows; contacts that are missing read No phone given
        // and No email given.
        assertEquals(
            listOf(
                "Forms", "City: Moscow", "Shirt size: M",
                "My manager", "Name: Olga Petrova", "Phone: +7 900 000-00-01", "Email: olga@demo.example.com",
                "My contacts", "Phone: No phone given", "Email: No email given",
                "My groups", "Sales: North team",
            ),
            texts,
        )
        // Tapping the group row opens a dialog with the full path to the group.
        container.getChildAt(texts.indexOf("Sales: North team")).performClick()
        assertEquals("Sales / Moscow office / North team", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun settingsTurnBiometricsAndHapticsOnAndOff() {
        // Haptic feedback is on in system settings, so the haptics switch starts checked.
        Settings.System.putInt(app.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1)
        fingerprint(enrolled = true)
        open("settings")
        waitFor { currentScreen is ProfileSettingsScreen }
        val root = currentScreen!!.view.root
        val biometric = root.findViewById<SwitchCompat>(R.id.use_biometric_btn)
        val haptics = root.findViewById<SwitchCompat>(R.id.use_haptics_btn)
        // With biometrics available the row shows and the password row is hidden.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.biometric_setting).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.password).visibility)

        root.findViewById<View>(R.id.biometric_setting).performClick()
        waitFor { biometric.isChecked }
        assertTrue(app.assembly.getInstance(BiometricSettings::class.java).isEnabled)
        root.findViewById<View>(R.id.biometric_setting).performClick()
        // Turning biometrics off asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !biometric.isChecked }
        assertFalse(app.assembly.getInstance(BiometricSettings::class.java).isEnabled)

        assertTrue(haptics.isChecked)
        // Haptics toggles at once without a dialog, so the next check needs no wait.
        root.findViewById<View>(R.id.haptics_setting).performClick()
        assertFalse(haptics.isChecked)
        assertFalse(app.assembly.getInstance(HapticsSettings::class.java).isEnabled)
    }

    @Test
    fun withoutBiometricsTheRowIsHidden() {
        fingerprint(enrolled = false)
        open("settings")
        waitFor { currentScreen is ProfileSettingsScreen }
        assertEquals(View.GONE, currentScreen!!.view.root.findViewById<View>(R.id.biometric_setting).visibility)
    }

    @Test
    fun aNewPhotoIsCroppedAndBecomesTheAvatar() {
        // Granting camera and storage access lets the photo path go ahead without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open("settings")
        waitFor { currentScreen is ProfileSettingsScreen }
        currentScreen!!.view.root.findViewById<View>(R.id.avatar).performClick()
        // The dialog opened from the avatar offers to take a photo.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.make_photo).performClick()

        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The app names its output file in EXTRA_OUTPUT; the test writes a 40 by 30 JPEG there as
        // the camera would.
        val photo = File(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Returns RESULT_OK to the activity as the camera's result.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        waitFor { currentScreen is CropperAndroidScreen }
        // Accepts the crop as shown.
        currentScreen!!.view.root.findViewById<View>(R.id.done).performClick()

        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.profile_your_avatar_is_changed) }
        assertTrue(currentScreen is ProfileSettingsScreen)
        val url = currentScreen!!.view.root.findViewById<ElberexImageView>(R.id.avatar).imageUrl!!
        // The url points at the avatar the server stored.
        assertTrue(url.endsWith("/profile/avatar/0"))

        // Opened again, the screen shows the avatar the server stored.
        moduleManager.route("https://elberex.com/7/dashboard/43805/settings")
        // Waits until the reopened screen shows the same url.
        waitFor { currentScreen is ProfileSettingsScreen && currentScreen!!.view.root.findViewById<ElberexImageView>(R.id.avatar).imageUrl == url }
    }
}
