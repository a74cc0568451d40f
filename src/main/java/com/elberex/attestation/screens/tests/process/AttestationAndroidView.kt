/*
 * Runs the attestation test screen on top of the shared certification pager view. Throttled clicks
 * on the check, continue and finish buttons go through onClick, which forwards the current adapter
 * item or index to AttestationPresenter. The presenter calls back the public methods here to
 * choose which single action button shows, set the hint text, mark an answer in the progress bar
 * and show a retry dialog when answers fail to load. The lazy button fields are looked up in root
 * on first access.
 */
package com.elberex.attestation.screens.tests.process

import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AttestationAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<AttestationPresenter>(imageHelper) {

    /**
     * One button covers both disabled states; setInactiveNextButton and setInactiveCheckButton
     * only switch its label.
     */
    private val buttonInactive by lazy { root.findViewById<ElberexButtonView>(R.id.button_check_inactive) }

    private val buttonCheck by lazy { root.findViewById<ElberexButtonView>(R.id.button_check_active) }

    private val buttonContinue by lazy { root.findViewById<ElberexButtonView>(R.id.button_continue) }

    private val buttonFinishTest by lazy { root.findViewById<ElberexButtonView>(R.id.button_test_finish) }

    private val checkLayout by lazy { root.findViewById<View>(R.id.check_test) }

    override fun bindView(view: View) {
        super.bindView(view)

        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a double tap reaches onClick once.
        RxView.clicks(buttonContinue)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onClick(buttonContinue)
            }

        RxView.clicks(buttonFinishTest)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onClick(buttonFinishTest)
            }

        RxView.clicks(buttonCheck)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onClick(buttonCheck)
            }

        // With swipe off, the user cannot drag between questions.
        isSwipeEnabled = false
        setToolbarIconResource(R.drawable.ic_close)
    }

    override fun getTitle(): String? = null

    override fun getLayoutId(): Int = R.layout.screen_test

    override fun isProgressStatusVisible(): Boolean {
        return true
    }

    override fun onClick(v: View) {
        super.onClick(v)

        hapticsService.trigger(root)
        // The keyboard is closed before any presenter call, whichever button was tapped.
        hideKeyboard()

        when (v.id) {
            R.id.button_check_active -> {
                hapticsService.trigger(root)
                // Sends the question currently on screen together with its index, so the presenter
                // can check that answer.
                presenter.onCheckClick(adapter.items[currentPosition], currentPosition)
            }
            R.id.button_continue -> {
                hapticsService.trigger(root)
                // Asks for the following page, e.g. from position 2 it requests 3.
                presenter.onRightClick(currentPosition.plus(1))
            }
            // Finishing hands over the whole item list, not just the current question.
            R.id.button_test_finish -> presenter.onFinish(adapter.items)
        }
    }

    /**
     * Left empty, so arrow updates do nothing on this screen.
     */
    override fun updateArrows() {
    }

    override fun onPageChanged(position: Int) {
        super.onPageChanged(position)
        hideKeyboard()
    }

    fun setInactiveNextButton() {
        buttonInactive.setText(R.string.common_next_button_text)
    }

    fun setInactiveCheckButton() {
        buttonInactive.setText(R.string.common_interrups_check_button)
    }

    fun showInactiveButton() {
        // Each show method sets all four buttons, so exactly one is visible afterwards whatever
        // the previous state was.
        buttonInactive.isVisible = true
        buttonCheck.isVisible = false
        buttonContinue.isVisible = false
        buttonFinishTest.isVisible = false
    }

    fun showCheckButton() {
        buttonInactive.isVisible = false
        buttonCheck.isVisible = true
        buttonContinue.isVisible = false
        buttonFinishTest.isVisible = false
    }

    fun showContinueButton() {
        buttonInactive.isVisible = false
        buttonCheck.isVisible = false
        buttonContinue.isVisible = true
        buttonFinishTest.isVisible = false
    }

    fun showFinishButton() {
        buttonInactive.isVisible = false
        buttonCheck.isVisible = false
        buttonContinue.isVisible = false
        buttonFinishTest.isVisible = true
    }

    fun setHintMultipleAnswer() {
        setStatusText(context.getString(R.string.tests_test_question_choose_multiple_answers))
    }

    fun setHintOneAnswer() {
        setStatusText(context.getString(R.string.tests_test_question_choose_the_only_answer))
    }

    fun showCheckLayout() {
        checkLayout.isVisible = true
    }

    fun hideCheckLayout() {
        checkLayout.isVisible = false
    }

    fun showAnswerToolbar(pos: Int, correct: Boolean) {
        // Correctness is passed as a status code: a wrong answer at position 3 calls
        // updateProgressStatus(3, -2) and a correct one calls updateProgressStatus(3, -1).
        updateProgressStatus(pos, if (correct) -1 else -2)
    }

    fun setHintWriteAnswer() {
        setStatusText(context.getString(R.string.common_enter_answer_hint_text))
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        super.onVisibilityChanged(isOpen)
        presenter.onKeyboardOpened(isOpen)
        if (isOpen) {
            // Posting defers the work until the view's message queue handles it, after the current
            // keyboard change has been processed.
            root.post {
                // Re-apply the focused field's text and restore its cursor once the keyboard is shown
                activity.currentFocus?.let {
                    if (it is EditText) {
                        val cursorPosition = it.selectionStart
                        // Setting the text moves the cursor, so the saved position is put back,
                        // clamped to the length; a saved 5 in a 3-character field becomes 3.
                        it.setText(it.text)
                        it.setSelection(Math.min(cursorPosition, it.length()))
                    }
                }
            }
        }
    }

    /**
     * Retry reloads the test through the presenter; only Cancel runs the callback, which does
     * nothing by default.
     */
    fun showLoadAnswersError(callback: () -> Unit = {}) {
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.common_some_data_not_load_alert_text)
            .setPositiveButton(R.string.auth_alert_msg_try_again) { dialog, _ ->
                dialog.dismiss()
                presenter.reloadTest()
            }
            .setNegativeButton(R.string.common_cancel_btn) { dialog, _ ->
                dialog.dismiss()
                callback()
            }
            .show()
    }

}
