/*
 * Plays a learning-program video on top of an ExoPlayer-based base view and passes user actions to
 * ProgramVideoPresenter, which calls back into the show/hide and popup methods here. bindView must
 * run first, because it caches the control bar, the player and the TextureView that screenshots
 * are read from. prepareMenu caches toolbar items for the visibility methods, which do nothing
 * until it has run. Popups are non-cancelable dialogs whose buttons report the interaction id to
 * the presenter and then dismiss.
 */
package com.elberex.learningprograms.screens.video

import android.Manifest
import android.app.Dialog
import android.view.Menu
import android.view.MenuItem
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.elberex.core.quantityString
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.utils.StringUtils
import com.elberex.learning_programs.R
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tbruyelle.rxpermissions.RxPermissions
import javax.inject.Inject
import kotlin.math.min

/**
 * isTablet decides whether popups are narrowed by resizeDialog after they are shown.
 */
class ProgramVideoAndroidView @Inject constructor(
        @IsTablet val isTablet: Boolean
) : ExoPlayerVideoView<ProgramVideoAndroidView, ProgramVideoPresenter>() {

    private lateinit var videoPlayer: PlayerView
    private lateinit var textureView: TextureView
    private lateinit var videoControlBottomBar: PlayerControlBottomBarView
    private var interactionsMenu: MenuItem? = null
    private var screenShootButton: MenuItem? = null


    override fun bindView(view: View) {
        super.bindView(view)
        videoControlBottomBar = view.findViewById(R.id.video_bottom_control)
        videoPlayer = view.findViewById(R.id.video_view)
        // The player renders into a TextureView placed inside its content frame
        val contentFrame = view.findViewById<FrameLayout>(R.id.exo_content_frame)
        // Takes the first TextureView among the frame's children. If there is none, casting null
        // throws, so the layout must supply one.
        textureView = (0 until contentFrame.childCount)
            .map { contentFrame.getChildAt(it) }
            .firstOrNull { it is TextureView } as TextureView
    }

    fun showSavedScreenshotToast() {
        Toast.makeText(
            context,
            context.getString(R.string.learn_save_screens_alert_text),
            Toast.LENGTH_SHORT
        ).show()
    }

    fun showTrainingNotFinishedToast() {
        Toast.makeText(
            context,
            R.string.learn_fin_test_not_fin_err_alert_text,
            Toast.LENGTH_LONG
        ).show()
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // Kept for the hide/show methods below. Either item stays null if the inflated menu lacks
        // it.
        interactionsMenu =
                toolbar.menu?.findItem(R.id.show_menu)
        screenShootButton =
                toolbar.menu?.findItem(R.id.screenshot)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_video_interactions
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.show_menu) {
            presenter.onShowMenuClick()
        } else if (item.itemId == R.id.screenshot) {
            // Saving needs storage write permission. When it is already granted, the frame is
            // captured at once. Otherwise the request is asynchronous, the bitmap is read only
            // when the grant arrives, and a refusal drops the screenshot.
            val rxPermissions = RxPermissions(activity)
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                presenter.saveScreenshot(textureView.bitmap)
            } else {
                rxPermissions.request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe { granted ->
                    if (granted) {
                        presenter.saveScreenshot(textureView.bitmap)
                    }
                }
            }
        }
        // Every item is reported as handled, including ids matched by neither branch.
        return true
    }

    fun hideScreenshootButton() {
        screenShootButton?.isVisible = false
    }

    fun showScreenshootButton() {
        screenShootButton?.isVisible = true
    }

    fun showVideoPopup(interactionTitle: String, interactionId: Int) {

        val builder = MaterialAlertDialogBuilder(context)

        val dialogView = View.inflate(context, R.layout.dialog_popup_video_alert, null)

        val errorText: View = dialogView.findViewById(R.id.error)
        val titleText = dialogView.findViewById<TextView>(R.id.title)

        // With an empty title, the error view stays visible and the title keeps its layout text.
        if (!StringUtils.isEmpty(interactionTitle)) {
            errorText.visibility = View.GONE
            titleText.text = interactionTitle
        }

        builder.setView(dialogView).setCancelable(false)
        // Resizing happens after show because it edits the attributes of the live window.
        val dialog = builder.show()

        if (isTablet) {
            resizeDialog(dialog)
        }

        // Watching passes "video" and skipping passes null, which is how the presenter tells the
        // two choices apart.
        dialogView.findViewById<View>(R.id.watch).setOnClickListener {
            presenter.onStartInteraction(interactionId, "video")
            dialog.dismiss()
        }

        dialogView.findViewById<View>(R.id.skip).setOnClickListener {
            presenter.onStartInteraction(interactionId, null)
            dialog.dismiss()
        }
    }

    fun showThinkPopup(interactionId: Int, type: String?, scores: Int) {

        val builder = MaterialAlertDialogBuilder(context)

        val dialogView = View.inflate(context, R.layout.dialog_popup_think, null)

        builder.setView(dialogView).setCancelable(false)
        val dialog = builder.show()

        if (isTablet) {
            resizeDialog(dialog)
        }

        if (scores > 0) {
            val scoresText = dialogView.findViewById<TextView>(R.id.scores_text)
            scoresText.visibility = View.VISIBLE
            // scores is both the plural quantity and the format argument. For example, 3 selects
            // the form for 3 and prints 3.
            scoresText.text = quantityString(context, R.plurals.learn_points_for_interactive_text, scores, scores)
        }

        dialogView.findViewById<View>(R.id.start).setOnClickListener {
            presenter.onStartInteraction(interactionId, type)
            dialog.dismiss()
        }
    }

    fun resizeDialog(dialog: Dialog) {
        val screenWidth = getContext().resources.displayMetrics.widthPixels
        val max = getContext().resources.getDimensionPixelSize(R.dimen.dialog_alert)
        // Caps the width at the dialog_alert dimension. A 1200 px screen with a 600 px limit gives
        // 600, and a 500 px screen gives 500.
        val width = min(screenWidth.toDouble(), max.toDouble()).toInt()
        val window = dialog.window
        if (window != null) {
            val lp = WindowManager.LayoutParams()
            // Copying the current attributes first keeps everything except the width as it was.
            lp.copyFrom(window.attributes)

            lp.width = width

            window.attributes = lp
        }
    }

    fun setMarkers(timeMsList: List<Long>) {
        // Clearing first makes repeated calls replace the markers instead of adding to them. An
        // empty list leaves no markers.
        videoControlBottomBar.clearMarkers()
        for (t in timeMsList) {
            videoControlBottomBar.addMarker(t)
        }
    }

    fun showInteractionsMenu(titles: List<String>, onPick: (Int) -> Unit) {
        // which is the index of the tapped title, so the caller maps it back into its own list.
        android.app.AlertDialog.Builder(context)
            .setTitle(R.string.learn_interactions_menu_text)
            .setItems(titles.toTypedArray()) { _, which -> onPick(which) }
            .show()
    }

    fun hideMenuInteractions() {
        if (interactionsMenu != null)
            // Looks the item up again by id in the current toolbar menu and does nothing if it is
            // no longer there.
            toolbar.menu.findItem(interactionsMenu!!.itemId)?.isVisible = false
    }

    fun showMenuInteractions() {
        if (interactionsMenu != null)
            toolbar.menu.findItem(interactionsMenu!!.itemId)?.isVisible = true
    }
}
