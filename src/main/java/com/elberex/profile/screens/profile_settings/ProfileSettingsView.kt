/*
 * Android view for a profile settings screen that binds layout widgets, sends user clicks to
 * ProfileSettingsPresenter, and offers methods the presenter calls to fill in name, login, avatar,
 * switch states and row visibility. Changing the avatar runs through a custom dialog whose options
 * call back into the presenter, which then asks this view to open the camera or gallery through
 * TakeImageHelper once RxPermissions reports the runtime permissions granted. The picked image
 * comes back only when the host passes its activity result to onActivityResult, which hands the
 * presenter a string or null. Messages are shown with Notifier, anchored to the root view.
 */
package com.elberex.profile.screens.profile_settings

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.gone
import com.elberex.core.toBoolean
import com.elberex.core.visible
import com.elberex.core.services.Notifier
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.view.image.ElberexImageView
import com.elberex.profile.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController
import com.tbruyelle.rxpermissions.RxPermissions
import javax.inject.Inject

class ProfileSettingsView @Inject constructor(
    private val takeImageHelper: TakeImageHelper,
    private val toolbarController: ToolbarController
) : AndroidView<ProfileSettingsPresenter>() {

    private val biometricSetting: LinearLayout by bind(R.id.biometric_setting)

    /**
     * Looked up from root on first access and then cached, so the first call that touches it must
     * come after the layout is attached to root.
     */
    private val biometricSwitchBtn: SwitchCompat by lazy {
        root.findViewById<SwitchCompat>(R.id.use_biometric_btn)
    }

    private val hapticsSwitchBtn: SwitchCompat by lazy {
        root.findViewById<SwitchCompat>(R.id.use_haptics_btn)
    }

    private val avatarView: ElberexImageView by bind(R.id.avatar)
    private val password: LinearLayout by bind(R.id.password)
    private val passwordDivider: View by bind(R.id.password_divider)
    private val hapticsSetting: LinearLayout by bind(R.id.haptics_setting)
    private val nameView: TextView by bind(R.id.name)
    private val loginView: TextView by bind(R.id.login)
    /**
     * Created on the first permission request and bound to the activity current at that moment.
     */
    private val rxPermissions: RxPermissions by lazy { RxPermissions(activity) }

    override fun getLayoutId(): Int = R.layout.screen_profile_settings

    override fun getTitle(): String = context.resources.getString(R.string.profile_profile_settings_text)

    override fun bindView(view: View) {
        avatarView.setOnClickListener {
            presenter.onAvatarClick()
        }
        password.setOnClickListener {
            presenter.onEditPasswordClick()
        }
        // The whole biometric row, not the switch itself, reports the tap, and the presenter sets
        // the switch back through setBiometricBtnState.
        biometricSetting.setOnClickListener {
            presenter.onSwitchClick()
        }
        // The haptics option is only offered when system-wide haptic feedback is on
        if (Settings.System.getInt(
                context.contentResolver,
                Settings.System.HAPTIC_FEEDBACK_ENABLED,
                0
            ).toBoolean()
        ) {
            hapticsSetting.visible()
            hapticsSetting.setOnClickListener {
                presenter.onHapticsSettingClick()
            }
        } else {
            // With system haptics off the row is hidden and gets no click listener, so
            // onHapticsSettingClick cannot be triggered from this screen.
            hapticsSetting.gone()
        }
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        // Passed to toolbarController so that showed() can later replace the back icon.
        toolbarController.setActionBar(actionBar)
    }

    override fun showed() {
        super.showed()
        // Runs each time the screen is shown, switching the back arrow to a close icon.
        toolbarController.setBackIconToClose()
    }

    fun showChangeAvatarAlert(avatarUrl: String?) {
        val dialog = Dialog(context)
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_avatar_edit)
        // A transparent window background lets the dialog layout draw its own shape.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Options are matched to the array by index (0 photo, 1 gallery, 2 edit current), so the
        // array needs at least three entries or the lookups throw.
        val items = context.resources.getStringArray(R.array.profile_menu_avatar_edit_items)

        val tvMakePhoto = dialog.findViewById<TextView>(R.id.make_photo)
        tvMakePhoto.setOnClickListener {
            presenter.onMakePhotoClick()
            dialog.dismiss()
        }
        tvMakePhoto.text = items[0]

        val tvTakeFromGallery = dialog.findViewById<TextView>(R.id.take_from_gallery)
        tvTakeFromGallery.setOnClickListener {
            presenter.onTakeFromGalleryClick()
            dialog.dismiss()
        }
        tvTakeFromGallery.text = items[1]

        val tvEditCurrentAvatar = dialog.findViewById<TextView>(R.id.edit_current_avatar)
        tvEditCurrentAvatar.setOnClickListener {
            presenter.onEditClick()
            dialog.dismiss()
        }
        tvEditCurrentAvatar.text = items[2]

        val dialogAvatarView = dialog.findViewById<ElberexImageView>(R.id.dialog_avatar)
        val editCurrentAvatarDivider = dialog.findViewById<View>(R.id.edit_current_avatar_divider)

        // For example, null or "" shows the stub image and hides the edit option with its divider,
        // while a non-empty URL is wrapped in an Image that has only its small file set, with -1L
        // as the second argument.
        if (!avatarUrl.isNullOrEmpty()) {
            dialogAvatarView.setImage(Image().apply {
                small = ApiFile(avatarUrl, -1L)
            })
            tvEditCurrentAvatar.visibility = View.VISIBLE
            editCurrentAvatarDivider.visibility = View.VISIBLE
        } else {
            dialogAvatarView.setImageResource(R.drawable.ic_avatar_stub)
            editCurrentAvatarDivider.visibility = View.GONE
            tvEditCurrentAvatar.visibility = View.GONE
        }

        val filterRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8.0f,
            context.resources.displayMetrics
        )

        val tvCancel = dialog.findViewById<View>(R.id.tv_cancel)
        tvCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The camera path asks for camera and write-storage together, and makePhoto runs only if both
     * are granted.
     */
    fun showCameraIntent() {
        requestPermission(arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )) {
            takeImageHelper.makePhoto(activity)
        }
    }

    fun showGalleryIntent() {
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE) {
            takeImageHelper.takeFromGallery(activity)
        }
    }

    fun setName(name: String) {
        nameView.text = name
    }

    fun setLogin(login: String) {
        loginView.text = login
    }

    fun setAvatar(avatar: Image) {
        avatarView.setImage(avatar)
    }

    /**
     * The host must forward its activity result here; when the helper returns no file, the
     * presenter receives null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val imageFile =
            takeImageHelper.getActivityResult(activity, requestCode, resultCode, intent)
        presenter.onTransfer(imageFile?.toString())
    }

    fun requestWriteStoragePermission(callback: () -> Unit) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, callback)
    }

    private fun requestPermission(permission: String, callback: () -> Unit) {
        requestPermission(arrayOf(permission), callback)
    }

    private fun requestPermission(permissions: Array<String>, callback: () -> Unit) {
        // The request emits true only when every requested permission is granted; on denial the
        // callback is skipped and nothing is shown.
        rxPermissions.request(*permissions).subscribe { allow ->
            if (allow) callback()
        }
    }

    fun showDisableBiometricDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.profile_disable_biometrics_text))
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null)
        // Only the positive button reaches the presenter to turn biometric sign-in off.
        builder.setPositiveButton(context.getString(R.string.common_disable_button)) { _, _ ->
            presenter.onDisableBiometricAuth()
        }
        builder.show()
    }

    fun unlockOrientation() {
        // Gives orientation control back to the system and sensor.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    fun showConnectionError() {
        // Resolves the text here from the core module's strings, while showNetworkError passes a
        // resource id from this module's R.
        Notifier.notify(
            root,
            context.getString(com.elberex.core.R.string.common_internet_connect_error_alert_text),
            Notifier.Length.LONG
        )
    }

    fun showAvatarWasChangedToast() {
        Notifier.notify(
            root,
            context.getString(R.string.profile_your_avatar_is_changed),
            Notifier.Length.LONG
        )
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun hideBiometricSetting() {
        // Sets visibility directly, unlike the password row, which uses the core visible and gone
        // helpers.
        biometricSetting.visibility = View.GONE
    }

    fun showBiometricSetting() {
        biometricSetting.visibility = View.VISIBLE
    }

    fun setBiometricBtnState(state: Boolean) {
        biometricSwitchBtn.isChecked = state
    }

    fun showChangePasswordButton() {
        password.visible()
        // The divider copies the row's visibility so the two always appear and disappear together.
        passwordDivider.visibility = password.visibility
    }

    fun hideChangePasswordButton() {
        password.gone()
        // Read after gone() so the divider picks up the updated value.
        passwordDivider.visibility = password.visibility
    }

    fun showBiometricEnabledMessage() {
        Notifier.notify(
            root,
            R.string.profile_sign_in_with_biometry_alert,
            Notifier.Length.LONG
        )
    }

    fun setHapticsBtnState(state: Boolean) {
        // Only updates the switch; the saved setting changes only through the presenter's haptics
        // click handler.
        hapticsSwitchBtn.isChecked = state
    }
}
