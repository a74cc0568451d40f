/*
 * Drives the screen for one drag-and-drop question and relays the user's actions to
 * ProgramMaterialInteractionDndPresenter. The question list sits in a QuestionAdapter shown by a
 * CertificationView with paging disabled, so the question on screen is always the one at
 * certificationView.position. Answer selections and check-button taps both look up that question
 * and pass it to the presenter. The presenter then calls back into this view to slide the check
 * panel, set the status, swap in the continue button or open a result dialog. Every dialog, the
 * continue button and the toolbar close icon leave through presenter.onBackClick.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.CertificationView
import com.elberex.certification.widgets.StatusView
import com.elberex.certification.widgets.ToolbarView
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.pager.QuestionAdapter
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView

class ProgramMaterialInteractionDndAndroidView :
        AndroidView<ProgramMaterialInteractionDndPresenter>(),
        SelectionListener<Item> {

    /**
     * These views are looked up lazily from root, so they can only be touched once root is
     * inflated, from bindView onward.
     */
    private val certificationView: CertificationView by lazy { root.findViewById<CertificationView>(R.id.certification) }
    private val testCheckLayout: View by lazy { root.findViewById<View>(R.id.check_test) }
    private val testCheckButton: View by lazy { root.findViewById<View>(R.id.check) }
    private val testContinueButton: View by lazy { root.findViewById<View>(R.id.continue_training) }
    private val toolbarView: ToolbarView by lazy { root.findViewById<ToolbarView>(R.id.toolbar) }
    private val statusView: StatusView by lazy { root.findViewById<StatusView>(R.id.status) }
    private val adapter: QuestionAdapter by lazy { QuestionAdapter(context) }
    private val hapticsService: HapticsService = BaseApp.application.assembly.getInstance(HapticsService::class.java)

    override fun getLayoutId() = R.layout.screen_test_content

    override fun getTitle(): String? = null

    override fun bindView(view: View) {
        // The panel starts pushed down by its own height from the layout params, which hides it
        // below its resting place until showCheckButton animates translationY back to 0.
        testCheckLayout.translationY = testCheckLayout.layoutParams.height.toFloat()

        testCheckButton.setThrottleFirstClickListener {
            hapticsService.trigger(testCheckButton)
            // The current question is the adapter item at the pager position; if the adapter has
            // no items yet, null is passed to the presenter.
            presenter.showAnswers(adapter.items?.get(certificationView.position) as Question<Item>?)
        }

        certificationView.setAdapter(adapter)
        adapter.setAnswersListener(this)
        // Swiping is turned off so the user cannot leave the current question, and the position
        // only changes when code changes it.
        certificationView.setScrollEnabled(false)
    }

    fun updateData(items: List<Question<*>>) = adapter.setItems(items)

    fun showCheckButton() {
        // Cancelling first stops any running slide, so the panel moves from where it is now toward
        // the new target.
        testCheckLayout.animate().cancel()
        testCheckLayout.animate()
            .translationY(0f)
            .setDuration(
                testCheckLayout.resources
                    .getInteger(android.R.integer.config_shortAnimTime).toLong()
            )
            .setListener(null)
            .start()
    }

    fun hideCheckButton() {
        testCheckLayout.animate().cancel()
        // Unlike bindView, this uses the measured height, which is known once the panel has been
        // laid out.
        testCheckLayout.animate()
            .translationY(testCheckLayout.height.toFloat())
            .setDuration(
                testCheckLayout.resources
                    .getInteger(android.R.integer.config_shortAnimTime).toLong()
            )
            .setListener(null)
            .start()
    }

    fun showStatus(success: Boolean) {
        statusView.status = success
    }

    fun showEndButton(success: Boolean) {
        // The check button is removed and the continue button shown in its place, and continuing
        // exits the screen through the presenter.
        testCheckButton.visibility = View.GONE
        testContinueButton.visibility = View.VISIBLE
        testContinueButton.setThrottleFirstClickListener {
            presenter.onBackClick()
        }
    }

    fun showAnswers() {
        adapter.showAnswers(true)
    }

    fun setupActionBar(logo: Image) {
        ImageHelper(context).displayImage(toolbarView.logoView, logo, ImageOptions(Image.Size.ORIGIN))
    }

    fun showHint() {
        statusView.setTextCustom(R.string.learn_inter_drg_and_drop_hint_text)
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // The same position lookup as the check button gives the presenter the question that the
        // selected item belongs to.
        hapticsService.trigger(root)
        presenter.onAnswerClick(item, adapter.items?.get(certificationView.position) as Question<Item>?, selected)
    }

    /**
     * Shows a non-cancelable dialog whose only way out is its continue button, which exits through
     * the presenter and then dismisses. The plural form is chosen by scores, which is also
     * formatted into the text: for 1, the singular string shows "1".
     */
    fun showPointsDialog(scores: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_hurray)
        // A transparent window background lets the shape drawn by the dialog layout show instead
        // of the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.scores_text).text = context.resources.getQuantityString(R.plurals.learn_passing_interactive_first_try_text, scores, scores)
        dialog.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Works the same way as showPointsDialog, but uses the incorrect-answer layout and shows no
     * score.
     */
    fun showFromVideoIncorrectPopup() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_incorrect_answer)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun disableAnswers() {
        adapter.setAnswersEnabled(false)
    }

    /**
     * Works like showFromVideoIncorrectPopup, but inflates the menu variant of the
     * incorrect-answer layout.
     */
    fun showFromMenuIncorrectPopup() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_incorrect_answer_menu)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onBackClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showLogo() {
        toolbarView.showLogo()
    }

    fun showExitIcon() {
        // Swaps the toolbar icon for a close icon and routes its tap to the presenter's exit path.
        toolbarView.setIconDrawable(R.drawable.ic_close)
        toolbarView.setOnBackClickListener {
            presenter.onBackClick()
        }
    }

}
