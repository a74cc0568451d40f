package com.elberex.profile

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.screens.cropper_screen.CropperScreenArguments
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.profile.deeplinks.ProfilePage
import com.elberex.profile.screens.info.InfoScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The profile ("dashboard") module: the user's profile info, its settings and the avatar cropper.
 * A link's page segment ("info", "settings") picks the page; the info page is always below.
 */
class ProfileAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    override fun start(deeplink: Deeplink?) {
        val page = ProfilePage.bySegment(deeplink?.getNextSegmentOrNull())
        addScreenToBuffer {
            setRoot(InfoScreen::class.java)
            if (page == ProfilePage.SETTINGS) startProfileSettingsScreen()
        }
    }

    fun startProfileSettingsScreen() {
        forward(ProfileSettingsScreen::class.java)
    }

    /**
     * Crops the picture to a round avatar; the callback gets the cropped file.
     */
    fun startCropperScreen(path: String, callback: CropperScreenCallback) {
        forward(CropperAndroidScreen::class.java, CropperScreenArguments(path, callback, true, true))
    }
}
