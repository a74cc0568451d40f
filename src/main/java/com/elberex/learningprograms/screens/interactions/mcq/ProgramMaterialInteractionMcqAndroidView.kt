/*
 * The screen for one multiple-choice interaction. bindView finds a check panel, parks it below its
 * resting place and makes a tap on it submit the current pager item to the presenter. The show and
 * hide methods then slide that panel, swap its check button for a continue button, set hint text
 * and open modal dialogs. Each dialog ends by calling the presenter's onEndTestPopupClick. Until
 * bindView runs, all four view fields are null, so calls made before it change nothing.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.ToolbarView
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import javax.inject.Inject

class ProgramMaterialInteractionMcqAndroidView @Inject constructor(
        imageHelper: ImageHelper

) : CertificationAndroidView<ProgramMaterialInteractionMcqPresenter>(imageHelper), QuestionListener, View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.screen_interaction_mcq

    private var testCheckLayout: View? = null
    private var testCheckButton: View? = null
    private var testContinueButton: View? = null
    private var toolbarView: ToolbarView? = null

    override fun bindView(view: View) {
        super.bindView(view)
        // The panel, not the check button inside it, carries the submit click.
        testCheckLayout = view.findViewById(R.id.check_test)

        testCheckButton = view.findViewById(R.id.check)
        testContinueButton = view.findViewById(R.id.continue_training)
        testCheckLayout?.run {
            // Measured height is still 0 at bind time, so the declared layout height is used to
            // push the panel out of view.
            translationY = layoutParams.height.toFloat()
            setThrottleFirstClickListener {
                // Sends whatever item sits at the current pager position and casts it to Question;
                // a non-Question item there throws ClassCastException.
                presenter.showAnswers(adapter.items[currentPosition] as Question)
            }
        }
        toolbarView = view.findViewById(R.id.toolbar)
        swipeEnabled = false
    }

    override fun getTitle(): String? = null

    fun showCheckButton() {
        testCheckLayout?.run {
            animation?.cancel()
            // animate() returns the view's one ViewPropertyAnimator, so a new translationY target
            // replaces a slide still running. setListener(null) drops any listener left from an
            // earlier animation.
            animate()
                    .translationY(0f)
                    .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                    .setListener(null)
                    .start()
        }
    }

    fun hideCheckButton() {
        testCheckLayout?.run {
            animation?.cancel()
            // Unlike bindView, this uses the measured height, which is known once the panel has
            // been laid out.
            animate()
                    .translationY(height.toFloat())
                    .setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                    .setListener(null)
                    .start()
        }
    }

    fun showEndButton(correct: Boolean) {
        // The check button is gone for good after this; nothing in this class makes it visible
        // again.
        testCheckButton?.visibility = View.GONE
        testContinueButton?.run {
            visibility = View.VISIBLE
            // The listener captures correct, so each call replaces it with the latest result.
            setThrottleFirstClickListener {
                presenter.onEndTestPopupClick(correct)
            }
        }
    }

    fun showOneAnswerHint() {
        statusText = context.resources.getString(R.string.learn_mcq_title_action_bar_single)
    }

    fun showMultiAnswersHint() {
        statusText = context.resources.getString(R.string.learn_mcq_select_cor_anwrs_hint_text)
    }

    /**
     * scores is passed twice, once to pick the plural form and once as the format argument, so 1
     * and 5 can get different wording.
     */
    fun showPointsDialog(scores: Int) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_hurray)
        // The dialog cannot be dismissed with back or an outside tap, so its continue button is
        // the only way out.
        dialog.setCancelable(false)

        if (dialog.window != null) {
            // A transparent window lets the dialog layout's own background shape show instead of
            // the default dialog frame.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialog.findViewById<TextView>(R.id.scores_text).text = context.resources.getQuantityString(R.plurals.learn_passing_interactive_first_try_text, scores, scores)

        val continueButton = dialog.findViewById<View>(R.id.continue_training)
        continueButton.setThrottleFirstClickListener {
            presenter.onEndTestPopupClick(true)
            dialog.dismiss()
        }
        dialog.show()
    }

    fun showIncorrectPopup(fromMenu: Boolean) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Both layouts must contain continue_training, or the findViewById below returns null and
        // setting the listener fails.
        if (fromMenu)
            dialog.setContentView(R.layout.dialog_incorrect_answer_menu)
        else
            dialog.setContentView(R.layout.dialog_incorrect_answer)

        dialog.setCancelable(false)

        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val continueButton = dialog.findViewById<View>(R.id.continue_training)
        continueButton.setThrottleFirstClickListener {
            // Reports false, where the points dialog reports true, so the presenter can tell the
            // two outcomes apart.
            presenter.onEndTestPopupClick(false)
            dialog.dismiss()
        }
        dialog.show()

    }

    fun showExitButton() {
        toolbarView?.run {
            setIconDrawable(R.drawable.ic_close)
            // Back taps on the toolbar go to this object's onClick, since it implements
            // View.OnClickListener.
            setOnBackClickListener(this@ProgramMaterialInteractionMcqAndroidView)
        }
    }
}
