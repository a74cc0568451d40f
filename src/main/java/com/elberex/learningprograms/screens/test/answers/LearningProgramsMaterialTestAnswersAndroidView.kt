/*
 * Displays the test-answers screen on top of the shared certification layout and base view, adding
 * a status line that reports whether an answer was given or correct, with an optional signed
 * score. The presenter calls showAnswered or showAnsweredStatus after bindView, because the status
 * widget is looked up from root only when first used.
 */
package com.elberex.learningprograms.screens.test.answers

import android.view.View
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.StatusView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import java.util.Locale
import javax.inject.Inject

/**
 * AndroidView для LearningProgramsMaterialTestAnswersScreen
 *
 * @param imageHelper помощник для загрузки изображений
 */
class LearningProgramsMaterialTestAnswersAndroidView @Inject constructor(
        imageHelper: ImageHelper
) : CertificationAndroidView<LearningProgramsMaterialTestAnswersPresenter?>(imageHelper) {

    /**
     * Looked up lazily from root on first access, so touching it before the layout is bound fails.
     */
    val status: StatusView by lazy { root.findViewById<StatusView>(R.id.status) }

    override fun getLayoutId(): Int {
        return R.layout.screen_certification
    }

    override fun bindView(view: View) {
        super.bindView(view)
        setToolbarIconResource(R.drawable.ic_arrow_back)
    }

    override fun isProgressStatusVisible(): Boolean = true

    fun showAnswered(scores: Int?) {
        if (scores != null) {
            // With a score, the answer-given text gets a score suffix such as ", +5"; without one,
            // the plain string resource is shown.
            status.setTextCustom(formatResultScores(context.getString(R.string.common_test_answer_given_text), scores))
        } else {
            status.setTextCustom(R.string.common_test_answer_given_text)
        }
    }

    /**
     * @param correct флаг корректности ответа
     */
    fun showAnsweredStatus(correct: Boolean, scores: Int?) {
        if (scores != null) {
            val text = if (correct) status.textCorrect else status.textWrong
            status.setStatus(correct, formatResultScores(text, scores))
        } else {
            status.setStatus(correct)
        }
    }

    /**
     * The plus sign is added only for positive values, since %d already prints the minus: "Done"
     * with 3 gives "Done, +3", with -2 gives "Done, -2", and with 0 gives "Done, 0".
     */
    private fun formatResultScores(text: String, scores: Int): String =
            String.format(Locale.getDefault(),
                    "%s, %s%d",
                    text, if (scores > 0) "+" else "", scores)

}
