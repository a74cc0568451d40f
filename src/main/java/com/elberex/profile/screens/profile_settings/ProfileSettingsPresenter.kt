/*
 * Drives the profile settings screen. On creation it fills in the name, login and haptics state,
 * and when online it loads the avatar address. That address is kept in avatarUrl for the
 * change-avatar dialog and for re-editing. Every way of changing the avatar ends in the cropper
 * with this presenter as the callback: a camera or gallery picture arrives through onTransfer, and
 * the current avatar is downloaded to the cache through onEditClick. The cropped file is then
 * uploaded and the returned address is shown. Biometric availability is checked on each showed()
 * rather than once at creation, and haptics is toggled in place.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.screens.biometric.isBiometricAvailable
import com.elberex.core.screens.biometric.requestBiometric
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.services.repository.runCoroutine
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

class ProfileSettingsPresenter :
    Presenter<ProfileAndroidRouter, ProfileSettingsView, ProfileSettingsInteractor, ScreenArguments>(),
    CropperScreenCallback {

    /**
     * Null until loadAvatar or an upload succeeds; onEditClick does nothing while it is null.
     */
    private var avatarUrl: String? = null

    override fun viewCreated() {
        view.setName(interactor.name)
        view.setLogin(interactor.login)
        view.hideChangePasswordButton()
        view.setHapticsBtnState(interactor.hapticsSettings.isEnabled)
        // When offline, the avatar is not loaded and no error is shown.
        if (interactor.isOnline()) loadAvatar()
    }

    override fun showed() {
        if (isBiometricAvailable(view.context)) {
            view.showBiometricSetting()
            view.setBiometricBtnState(interactor.biometricSettings.isEnabled)
        } else {
            view.hideBiometricSetting()
        }
    }

    private fun loadAvatar() {
        runCoroutine<String?> {
            execute { interactor.getAvatarUrl() }
            onSuccess { url, _ -> showAvatar(url) }
            onError { view.showConnectionError() }
        }
    }

    private fun showAvatar(url: String?) {
        avatarUrl = url
        // A null or empty address is still stored in avatarUrl, but the view's picture is left as
        // it was.
        if (!url.isNullOrEmpty()) view.setAvatar(Image().apply { small = ApiFile(url, -1L) })
    }

    fun onAvatarClick() {
        view.showChangeAvatarAlert(avatarUrl)
    }

    fun onMakePhotoClick() {
        view.showCameraIntent()
    }

    fun onTakeFromGalleryClick() {
        view.showGalleryIntent()
    }

    /**
     * Crops the current avatar again.
     */
    fun onEditClick() {
        // There is nothing to crop again while no avatar address is loaded.
        val url = avatarUrl ?: return
        runCoroutine<String> {
            execute { interactor.downloadAvatar(url, view.context.cacheDir) }
            onSuccess { path, _ -> router.startCropperScreen(path, this@ProfileSettingsPresenter) }
            // A failed download shows the network error and does not open the cropper.
            onError { view.showNetworkError() }
        }
    }

    /**
     * The picture taken or picked goes to the cropper; nothing when there is none.
     */
    fun onTransfer(path: String?) {
        // Runs before the null check, so orientation is unlocked whether or not a picture came
        // back.
        view.unlockOrientation()
        path ?: return
        router.startCropperScreen(path, this)
    }

    override fun onImageCropped(path: String) {
        // Checked first, so an offline upload fails at once with the network error instead of
        // through a failed request.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        runCoroutine<String> {
            execute { interactor.uploadAvatar(path) }
            onSuccess { url, _ ->
                showAvatar(url)
                view.showAvatarWasChangedToast()
            }
            onError { view.showNetworkError() }
        }
    }

    /**
     * Nothing: the password row stays hidden, as the app has no password change of its own.
     */
    fun onEditPasswordClick() {
    }

    /**
     * Turning biometric sign-in on asks for the user's biometrics first; turning it off asks to
     * confirm.
     */
    fun onSwitchClick() {
        // When the setting is on, only the confirmation dialog is shown; the setting changes later
        // in onDisableBiometricAuth.
        if (interactor.biometricSettings.isEnabled) {
            view.showDisableBiometricDialog()
            return
        }
        requestBiometric(view.activity) { success ->
            if (success) {
                interactor.biometricSettings.isEnabled = true
                view.setBiometricBtnState(true)
                view.showBiometricEnabledMessage()
            }
        }
    }

    fun onDisableBiometricAuth() {
        interactor.biometricSettings.isEnabled = false
        view.setBiometricBtnState(false)
    }

    fun onHapticsSettingClick() {
        // Flips the stored flag and then sets the switch from it, so the switch follows the stored
        // setting.
        val enabled = !interactor.hapticsSettings.isEnabled
        interactor.hapticsSettings.isEnabled = enabled
        view.setHapticsBtnState(enabled)
    }
}
