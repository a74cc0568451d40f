/*
 * Runs the test screen for program material on top of the certification question view, with one
 * action button that the presenter steps through three states: check, continue and finish. On each
 * click the view reads the stored button state and calls the matching presenter method with the
 * current question or position. The presenter drives the UI back through the public methods here,
 * which slide the check panel, set the button mode, show the test intro dialog or the load error
 * dialog, and change the answer hint. When swiping is turned off, the paging arrows stay hidden.
 */
package com.elberex.learningprograms.screens.test.process

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ProgramMaterialTestView : CertificationAndroidView<ProgramMaterialTestPresenter> {

    /**
     * The base view takes an ImageHelper, which comes from the application's assembly when the
     * view is built.
     */
    constructor() : super(BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java))

    private lateinit var button: ElberexButtonView
    private lateinit var checkLayout: View
    /**
     * Holds one of the companion constants. Only the show*Button methods set it, and onClick reads
     * it to pick the presenter call, so button text and click action stay in step.
     */
    private var buttonState: Int = BUTTON_CHECK

    override fun getLayoutId(): Int = R.layout.screen_certification_checkable


    override fun bindView(view: View) {
        super.bindView(view)
        button = view.findViewById(R.id.button)
        checkLayout = view.findViewById(R.id.check_layout)

        // The view is the button's listener, so taps reach onClick below.
        button.setOnClickListener(this)
        setToolbarIconResource(R.drawable.ic_close)

        // The check panel starts moved down out of view
        checkLayout.translationY = checkLayout.layoutParams.height.toFloat()
    }

    override fun isProgressStatusVisible(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The keyboard is closed before any action, so an open text answer does not stay over the
        // check panel.
        hideKeyboard()
        when (v?.id) {
            R.id.button -> when (buttonState) {
                BUTTON_CHECK -> {
                    root.let { hapticsService.trigger(it) }
                    // Assumes the item at the current position is a Question; the presenter gets
                    // it together with its index.
                    presenter.onCheckClick(adapter.items[currentPosition] as Question, currentPosition)
                }
                BUTTON_CONTINUE -> {
                    root.let { hapticsService.trigger(it) }
                    // Asks for the next page, for example position 3 when position 2 is on screen.
                    presenter.onRightClick(currentPosition + 1)
                }
                BUTTON_FINISH -> {
                    root.let { hapticsService.trigger(it) }
                    // Hands the whole item list to the presenter so it can finish the test.
                    presenter.onFinish(adapter.items)
                }
            }
        }
    }

    override fun onVisibilityChanged(open: Boolean) {
        super.onVisibilityChanged(open)
        presenter.onKeyboardOpened(open)
    }

    override fun setSwipeEnabled(swipeEnabled: Boolean) {
        super.setSwipeEnabled(swipeEnabled)
        // Arrows are refreshed after the flag changes, so they match the new swipe setting at
        // once.
        updateArrows()
    }

    /**
     * With swiping off, the arrows are hidden instead of going through the base class arrow logic.
     */
    override fun updateArrows() {
        if (isSwipeEnabled) {
            super.updateArrows()
        } else {
            hideArrows()
        }
    }

    /**
     * Builds the test dialog from optional parts, and each argument adds its part only when it is
     * not null. Proof info needs both userId and endTestDate. The start and details buttons send
     * the test id to the presenter, and details always passes false.
     */
    fun showTestDialog(id: Int, title: String?, description: String?, isVisibleTimeOver: Boolean,
                       thresholdPassage: String?, continueText: String?,
                       detailsText: String?, exitText: String?, userId: String?, endTestDate: String?, syncStatistic: String?,
                       maxAttempts: Int?) {
        val builder = TestDialogBuilder(context)
        if (userId != null && endTestDate != null) {
            builder.showProofInfo()
            builder.setUserID(userId)
            builder.setDateEndTest(endTestDate)
        }
        if (title != null) {
            builder.setTitle(title)
        }

        if (description != null) {
            builder.setDescription(description)
        }
        if (thresholdPassage != null) {
            builder.setThresholdPassage(thresholdPassage)
        }
        if (continueText != null) {
            builder.setButtonStart(continueText) { presenter.onMaterialTestStartClick(id) }
        }
        if (detailsText != null) {

            builder.setButtonDetails(detailsText) {
                presenter.onMaterialTestDetailsClick(id, false)
            }
        }
        if (exitText != null) {
            builder.setButtonExit(exitText) { presenter.onMaterialTestExitClick() }
        }
        if (isVisibleTimeOver) {
            builder.showTimeOver()
        }
        if (syncStatistic != null) {
            builder.setNecessaritySyncStatistic(syncStatistic)
        }
        if (maxAttempts != null) {
            builder.showAttempts(maxAttempts)
        }
        // The builder can return null, in which case nothing is shown. A shown dialog cannot be
        // cancelled, so the user must leave through one of its buttons.
        val dialog: AlertDialog? = builder.create()
        if (dialog != null) {
            dialog.setCancelable(false)
            dialog.show()
        }
    }


    fun showCheckLayout() {
        // Slides the panel back to its laid-out place over the system short animation time; the
        // null listener clears any listener left on the view's animator.
        checkLayout.animate().translationY(0F).setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).setListener(null).start()
    }

    fun hideCheckLayout() {
        // Moves the panel down by its current measured height, which puts it just out of sight.
        checkLayout.animate().translationY(checkLayout.height.toFloat()).setDuration(context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).setListener(null).start()
    }

    fun showCheckButton() {
        buttonState = BUTTON_CHECK
        button.isEnabled = true
        button.setText(R.string.common_interrups_check_button)
    }

    /**
     * Keeps the check state but disables the button, so taps do nothing until showCheckButton
     * enables it again.
     */
    fun showCheckInactiveButton() {
        buttonState = BUTTON_CHECK
        button.isEnabled = false
        button.setText(R.string.common_interrups_check_button)
    }


    fun showContinueButton() {
        buttonState = BUTTON_CONTINUE
        button.isEnabled = true
        button.setText(R.string.common_next_button_text)
    }

    /**
     * Same as showContinueButton, but disabled.
     */
    fun showContinueInactiveButton() {
        buttonState = BUTTON_CONTINUE
        button.isEnabled = false
        button.setText(R.string.common_next_button_text)
    }

    fun showFinishButton() {
        buttonState = BUTTON_FINISH
        button.isEnabled = true
        button.setText(R.string.common_finish_button)
    }

    override fun showLoadAnswersError() {
        // Retry closes the alert and reloads the test; cancel closes it and asks the presenter to
        // go back.
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.common_some_data_not_load_alert_text)
            .setPositiveButton(R.string.auth_alert_msg_try_again) { dialogInterface, _ ->
                dialogInterface.dismiss()
                presenter.reloadTest()
            }.setNegativeButton(R.string.common_cancel_btn) { dialogInterface, _ ->
                dialogInterface.dismiss()
                presenter.neededBack()
            }.show()
    }

    /**
     * Each hint method puts the instruction for the current answer type into the status text.
     */
    fun setHintMultipleAnswer() {
        setStatusText(context.getString(R.string.common_text_choose_one_or_more_answer_variants_text))
    }

    fun setHintOneAnswer() {
        setStatusText(context.getString(R.string.learn_mcq_title_action_bar_single))
    }

    fun setHintWriteAnswer() {
        setStatusText(context.getString(R.string.common_enter_answer_hint_text))
    }

    /**
     * Button states read by onClick; the values only need to differ.
     */
    companion object {
        private const val BUTTON_CHECK = 1
        private const val BUTTON_CONTINUE = 2
        private const val BUTTON_FINISH = 3
    }
}
