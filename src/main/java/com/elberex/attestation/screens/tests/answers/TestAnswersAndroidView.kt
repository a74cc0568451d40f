/*
 * Shows a test's questions with a status line for each answer, using the certification question
 * view with a back-arrow toolbar. `showAnswered` prints the neutral answer-given text, and
 * `showAnsweredStatus` marks the answer correct or wrong. Both append a signed score when `scores`
 * is not null and otherwise use the plain text.
 */
package com.elberex.attestation.screens.tests.answers

import android.view.View
import com.elberex.attestation.R
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.StatusView
import com.elberex.core.view.image.ImageHelper
import java.util.Locale
import javax.inject.Inject

class TestAnswersAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<TestAnswersPresenter>(imageHelper) {

    /**
     * Lazy, so the status view is looked up in root on first use rather than when this view is
     * constructed.
     */
    private val status: StatusView by lazy { root.findViewById<StatusView>(R.id.status) }

    override fun getLayoutId(): Int = R.layout.screen_certification

    override fun bindView(view: View) {
        super.bindView(view)
        setToolbarIconResource(R.drawable.ic_arrow_back)
    }

    override fun isProgressStatusVisible(): Boolean = true

    fun showAnswered(scores: Int?) {
        if (scores != null) {
            status.setTextCustom(formatResultScores(context.getString(R.string.common_test_answer_given_text), scores))
        } else {
            status.setTextCustom(R.string.common_test_answer_given_text)
        }
    }

    fun showAnsweredStatus(correct: Boolean, scores: Int?) {
        if (scores != null) {
            // The label comes from the status view's own correct or wrong text, so the score
            // follows the same wording as the plain status.
            val text = if (correct) status.textCorrect else status.textWrong
            status.setStatus(correct, formatResultScores(text, scores))
        } else {
            status.setStatus(correct)
        }
    }

    /**
     * A signed score after the label: "Correct, +5", "Wrong, -3", "Correct, 0".
     */
    private fun formatResultScores(text: String, scores: Int): String =
        String.format(Locale.getDefault(), "%s, %s%d", text, if (scores > 0) "+" else "", scores)
}
