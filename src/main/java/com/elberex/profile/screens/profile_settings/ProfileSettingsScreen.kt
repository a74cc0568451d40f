package com.elberex.profile.screens.profile_settings

import android.content.Intent
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The user's settings: avatar, password, biometric sign-in and haptics.
 */
class ProfileSettingsScreen @Inject constructor(
    presenter: ProfileSettingsPresenter,
    view: ProfileSettingsView,
    interactor: ProfileSettingsInteractor,
) : Screen<ProfileAndroidRouter, ProfileSettingsPresenter, ProfileSettingsView, ProfileSettingsInteractor, ScreenArguments>(
    presenter,
    view,
    interactor,
) {
    /**
     * The camera's or gallery's picture goes to the view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        view.onActivityResult(requestCode, resultCode, data)
    }
}
