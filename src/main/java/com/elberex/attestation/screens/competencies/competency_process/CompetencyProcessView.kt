/*
 * Drives a question screen where the presenter picks which single bottom action appears: check,
 * continue, finish, or an inactive button. Each show method hides the other three buttons and
 * turns on the one it shows. Each click handler turns off its own button before calling the
 * presenter, so the button stays off until the presenter calls a show method again. Moving between
 * questions goes through the presenter rather than by swiping.
 */
package com.elberex.attestation.screens.competencies.competency_process

import android.view.View
import android.widget.RelativeLayout
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.bind
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The ImageHelper passed to the base view is taken from the application's assembly when the view
 * is built.
 */
class CompetencyProcessView :
    CertificationAndroidView<CompetencyProcessPresenter>(
        BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
    ) {


    private val buttonCheckActive: ElberexButtonView by bind(R.id.button_check_active)
    private val buttonContinue: ElberexButtonView by bind(R.id.button_continue)
    private val buttonTestFinish: ElberexButtonView by bind(R.id.button_test_finish)
    private val buttonCheckInactive: ElberexButtonView by bind(R.id.button_check_inactive)
    private val checkTest: RelativeLayout by bind(R.id.check_test)

    override fun getLayoutId(): Int {
        return R.layout.screen_test
    }

    override fun isProgressStatusVisible(): Boolean {
        return true
    }

    /**
     * Left empty, so this screen updates no arrow controls.
     */
    override fun updateArrows() {}


    override fun bindView(view: View) {
        super.bindView(view)
        buttonCheckActive.setOnClickListener {
            // Turned off at once so a quick second tap cannot send another check before the
            // presenter answers.
            it.isEnabled = false

            presenter.onCheckClick(currentPosition, adapter.items)
        }

        buttonContinue.setOnClickListener {
            it.isEnabled = false

            hapticsService.trigger(buttonContinue)
            // Asks for the next index, for example 4 when showing position 3; the presenter then
            // performs the move.
            presenter.onRightClick(currentPosition + 1)
        }

        buttonTestFinish.setOnClickListener {
            it.isEnabled = false

            hapticsService.trigger(buttonTestFinish)
            presenter.onFinish(adapter.items)
        }

        // Called after super.bindView, so this screen's setting is the one left in place.
        setSwipeEnabled(false)

        setToolbarIconResource(R.drawable.ic_close)
    }


    fun showError() {
        Notifier.notify(root, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    /**
     * Only the label changes here; whether the inactive button shows is left to
     * showInactiveButton.
     */
    fun setInactiveNextButton() {
        buttonCheckInactive.setText(R.string.common_next_button_text)
    }

    fun setInactiveCheckButton() {
        buttonCheckInactive.setText(R.string.common_interrups_check_button)
    }

    /**
     * Hides the other three buttons, so only one button shows after any show method.
     */
    fun showFinishButton() {
        buttonContinue.visibility = View.GONE
        buttonCheckActive.visibility = View.GONE
        buttonCheckInactive.visibility = View.GONE
        buttonTestFinish.visibility = View.VISIBLE
        buttonTestFinish.isEnabled = true
    }

    fun showContinueButton() {
        buttonCheckActive.visibility = View.GONE
        buttonTestFinish.visibility = View.GONE
        buttonCheckInactive.visibility = View.GONE
        buttonContinue.visibility = View.VISIBLE
        buttonContinue.isEnabled = true
    }

    fun showCheckButton() {
        buttonContinue.visibility = View.GONE
        buttonTestFinish.visibility = View.GONE
        buttonCheckInactive.visibility = View.GONE
        buttonCheckActive.visibility = View.VISIBLE
        buttonCheckActive.isEnabled = true
    }

    fun showInactiveButton() {
        buttonContinue.visibility = View.GONE
        buttonCheckActive.visibility = View.GONE
        buttonTestFinish.visibility = View.GONE
        buttonCheckInactive.visibility = View.VISIBLE
        // No click listener is set on this button here, so turning it on does not make taps call
        // the presenter.
        buttonCheckInactive.isEnabled = true
    }

    fun hideCheckLayout() {
        checkTest.visibility = View.GONE
    }

    fun showCheckLayout() {
        checkTest.visibility = View.VISIBLE
    }

    fun setHintMultipleAnswer() {
        setStatusText(context.getString(R.string.tests_test_question_choose_multiple_answers))
    }

    fun setHintOneAnswer() {
        setStatusText(context.getString(R.string.tests_test_question_choose_the_only_answer))
    }

    /**
     * With no callback given, Cancel only closes the dialog, while Try again always calls
     * reloadTest.
     */
    fun showLoadAnswersError(
        callback: () -> Unit = {}
    ) {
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
