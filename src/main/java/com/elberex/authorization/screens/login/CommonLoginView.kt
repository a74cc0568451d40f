/*
 * Base Android view for login screens that fills the shared login frame layout and passes taps on
 * the registration block and toolbar navigation to the presenter. The presenter drives it back
 * through show and hide calls that toggle the registration block and toolbar, replace the list
 * contents, and raise toasts, alert dialogs and a biometric prompt. Click handlers are attached in
 * bindView, so taps reach the presenter only after the view has been bound.
 */
package com.elberex.authorization.screens.login

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.R
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.screens.biometric.requestBiometric
import com.elberex.core.services.Notifier
import com.elberex.core.showWithCustomizeButtons
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

abstract class CommonLoginView : AndroidListView<CommonLoginPresenter, ComponentAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_frame_login
    private val registration by bind<View>(R.id.registration)
    private val toolbar: ElberexToolbar by bind(R.id.toolbar)

    /**
     * Looked up lazily from the application assembly on first access, not when the view is
     * created.
     */
    private val errorHandler by lazy { BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java) }

    override fun bindView(view: View) {
        super.bindView(view)
        // The click handler stays on this container, so text changed later by
        // showRegistrationButton keeps the same action.
        with(registration) {
            setOnClickListener {
                presenter.onRegistrationClick()
            }
        }

        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
    }

    fun showToast(text: String) {
        Notifier.notify(
                root, text,
                Notifier.Length.LONG
        )
    }

    fun showRegistrationButton(name: String, description: String) {
        // Title and description are child views inside the registration container and are filled
        // before it is made visible, so it appears with the new text.
        registration.findViewById<TextView>(R.id.title).text = name
        registration.findViewById<TextView>(R.id.description).text = description

        registration.visible()
    }

    fun hideRegistrationButton() {
        registration.gone()
    }

    fun showBackButton() {
        toolbar.visible()
        toolbar.setOnClickListener {
            presenter.back()
        }
    }

    fun hideBackButton() {
        toolbar.invisible()
    }

    open fun setData(data: List<ComponentData>) {
        // The whole component list is handed to the adapter in one call; subclasses may override
        // this to adjust the list first.
        adapter.setItems(data)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showSettingsError() {
        // Single-button alert; the null listener means OK only dismisses the dialog.
        val builder = MaterialAlertDialogBuilder(context)
                .setMessage(R.string.auth_alert_msg_if_old_backend)
                .setPositiveButton(
                        android.R.string.ok,
                        null)
        builder.show()
    }

    fun showWarningDeletingStatistics(
        currentDomain: String, oldDomain: String, command: () -> Unit
    ) {
        // currentDomain and oldDomain are formatted into the hint in that order; command runs only
        // on the positive button, while the cancel listener does nothing beyond closing the
        // dialog.
        MaterialAlertDialogBuilder(activity as Context)
            .setMessage(
                context.string(
                    R.string.auth_signing_in_new_portal_will_delete_current_data_hint,
                    currentDomain,
                    oldDomain
                )
            )
            .setPositiveButton(
                R.string.common_delete_content_yes_alert_button,
                (DialogInterface.OnClickListener { dialog, which ->
                    command.invoke()
                }))
            .setNegativeButton(R.string.common_cancel_button, (DialogInterface.OnClickListener { dialog, which ->})
            ).showWithCustomizeButtons(R.color.wrong)
    }

    override fun hided() {
        // The keyboard is hidden after the base hide handling, so it does not stay open once the
        // screen is hidden.
        super.hided()
        hideKeyboard()
    }

    fun showBiometricAuth(callback: (Boolean) -> Unit) {
        // The boolean from requestBiometric is passed to the caller unchanged.
        requestBiometric(activity) { success: Boolean ->
            callback(success)
        }
    }
}
