/*
 * Renders the update screen and turns presenter calls into dialogs, a progress bar and a progress
 * label. Views are looked up lazily from the inflated root, so they are only touched once the
 * layout from getLayoutId exists. The update button and the retry button of the lost-connection
 * dialog both call presenter.update(). While a download runs, setTextOfProgressDownloadingApk
 * hides the button and shows the bar and text, and setDownloadButtonWithoutSize brings the button
 * back. Dialog choices go back to the presenter through OnDialogAccepted.
 */
package com.elberex.core.screens.update_screen

import android.text.format.Formatter
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.animations.ProgressBarAnimation
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class UpdateAndroidView: AndroidView<UpdatePresenter>() {

    /**
     * Each lookup runs once on first access and is then cached, so root must be inflated before
     * any of these is read.
     */
    private val updateLayout by lazy { root.findViewById<LinearLayout>(R.id.update_layout) }
    private val progressText by lazy { root.findViewById<TextView>(R.id.progress_text) }
    private val updateProgressBar by lazy { root.findViewById<ProgressBar>(R.id.update_progress) }
    private val updateButton by lazy { root.findViewById<ElberexButtonView>(R.id.update_button) }

    override fun getLayoutId(): Int = R.layout.screen_update

    override fun bindView(view: View) {
        // presenter is nullable, so a click with no attached presenter does nothing.
        updateButton.setOnClickListener { presenter?.update() }
    }

    fun showDialogIfUnknownSourcesError(listener: UpdatePresenter.OnDialogAccepted) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(R.string.auth_update_error_alert_text)
        builder.setMessage(R.string.auth_app_setup_unkwn_dev_alert_text)
        // This dialog has only a positive button, so its listener hears onAccept and never
        // onDismiss.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            listener.onAccept()
        }
        builder.show()
    }
    fun showDialogBeforeDownloadingApk(listener: UpdatePresenter.OnDialogAccepted) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(R.string.auth_update_download_update_button)
        builder.setMessage(R.string.auth_dialog_network_limited_message)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            listener.onAccept()
        }
        // Cancel closes the dialog and reports onDismiss, so the presenter learns that the
        // download was declined.
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.dismiss()
            listener.onDismiss()
        }
        builder.show()
    }

    fun showDialogIfConnectionIsLost() {
        // The dialog cannot be cancelled, so its retry button, which restarts the update through
        // the presenter, is the only way out.
        MaterialAlertDialogBuilder(context)
                .setView(R.layout.item_dialog_update_error)
                .setPositiveButton(R.string.auth_alert_msg_try_again) { _, _ ->
                    presenter?.update()
                }
                .setCancelable(false)
                .show()
    }

    fun setDefaultFieldAfterDownloading() {
        updateProgressBar.progress = 100
    }

    fun setTextOfProgressDownloadingApk(progress: Int, size: Long) {
        progressText.visibility = View.VISIBLE
        updateButton.visibility = View.GONE
        updateProgressBar.visibility = View.VISIBLE
        // progress and size share a unit. For example, progress 2_500_000 of size 10_000_000 gives
        // 25.0, shown as "25% <from text> <short size>".
        val currentProgress: Float = progress.toFloat()
        var progressInPercent = currentProgress / size * 100
        progressText.text = String.format(
                "%s%% %s %s",
                progressInPercent.toInt(),
                context.resources.getString(R.string.common_from_text),
                Formatter.formatShortFileSize(context, size))
        // The old value is read before the new progress is set, so the animation starts from the
        // previous position.
        val oldProgress = updateProgressBar.progress.toFloat()
        // The bar's range is the file size, so progress maps onto it directly.
        updateProgressBar.max = size.toInt()
        updateProgressBar.progress = progress

        val anim = ProgressBarAnimation(updateProgressBar, oldProgress, currentProgress)
        // The bar animates from the old value to the new one over 1000 ms.
        anim.duration = 1000
        updateProgressBar.startAnimation(anim)
    }

    fun setDownloadButtonWithoutSize() {
        // Resetting the bar lets the next download animate from zero.
        updateProgressBar.progress = 0
        updateButton.visibility = View.VISIBLE
        updateProgressBar.visibility = View.GONE
    }

    fun showNoInternetWarning() {
        // The warning is a long Notifier message attached to root, not a dialog.
        Notifier.notify(root, R.string.auth_load_update_error_alert_text, Notifier.Length.LONG)
    }
}
