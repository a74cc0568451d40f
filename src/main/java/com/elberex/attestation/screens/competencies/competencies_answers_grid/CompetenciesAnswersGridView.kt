/*
 * The Android view for the results grid. It inflates the final-details layout, wires the end and
 * again buttons to the presenter, and shows all results as the items of one Question. Selecting an
 * item triggers haptics and forwards its position to the presenter.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import android.view.View
import com.elberex.attestation.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ImageHelper
import java.util.LinkedList

class CompetenciesAnswersGridView
    : CertificationAndroidView<CompetenciesAnswersGridPresenter>(
        BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
) {

    // Looked up lazily from root, so the first access must come after the layout is bound, as it
    // does in bindView.
    private val end: ElberexButton by lazy {
        root.findViewById<ElberexButton>(R.id.end)
    }
    private val again: ElberexButton by lazy {
        root.findViewById<ElberexButton>(R.id.again)
    }

    override fun getLayoutId() = R.layout.screen_attestation_final_details

    override fun bindView(view: View) {
        super.bindView(view)
        end.setOnClickListener { presenter.onBackClick() }
        again.setOnClickListener { presenter.onAgainClick() }
        // Swiping is turned off for this screen.
        setSwipeEnabled(false)
    }

    // The base handling runs first, then haptic feedback, then navigation with the position
    // unchanged.
    override fun onSelect(item: Item?, position: Int, selected: Boolean) {
        super.onSelect(item, position, selected)
        hapticsService.trigger(root)
        presenter.onQuestionClick(position)
    }

    fun showAgain() {
        again.visibility = View.VISIBLE
    }

    fun hideAgain() {
        again.visibility = View.GONE
    }

    // The whole list is wrapped in a single Question with id 0, whose text is the localized hint.
    fun setListData(questions: LinkedList<Answer>) {
        super.setData(
                listOf(Question(0, context.getString(R.string.common_questions_hint_text), questions))
        )
    }

    fun showNoNetworkToast() {
        // Shown for a long duration on the root view when retry is pressed offline.
        Notifier.notify(root, com.elberex.core.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
