/*
 * Android view for the competency answers screen. It reuses the shared certification layout with a
 * back-arrow toolbar icon and shows the answer-given status text. It hands the presenter's
 * question list to the base class's setData.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import android.view.View
import com.elberex.attestation.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.view.image.ImageHelper
import java.util.LinkedList

class CompetenciesAnswersGridView : CertificationAndroidView<CompetenciesAnswersGridPresenter>(
    BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
) {

    override fun getLayoutId(): Int = R.layout.screen_certification

    override fun bindView(view: View) {
        super.bindView(view)
        setToolbarIconResource(R.drawable.ic_arrow_back)
    }

    override fun showAnswered() {
        setStatusText(context.getString(R.string.common_test_answer_given_text))
    }

    fun setListData(questions: LinkedList<Question<Item>>) {
        setData(questions)
    }

    /**
     * Keeps visible the per-question statuses the presenter pushes through updateProgressStatus.
     */
    override fun isProgressStatusVisible(): Boolean = true
}
