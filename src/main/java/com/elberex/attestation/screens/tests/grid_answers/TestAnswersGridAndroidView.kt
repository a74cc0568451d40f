/*
 * Shows a test's results as one page whose items are the answers, with end and again buttons wired
 * to the presenter. Swiping is off. A tap on an item plays haptic feedback and asks the presenter
 * to open that question by its position instead of toggling a selection. The presenter sets the
 * again button's visibility through `showAgain` and `hideAgain`.
 */
package com.elberex.attestation.screens.tests.grid_answers

import android.view.View
import com.elberex.attestation.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ImageHelper
import java.util.LinkedList
import javax.inject.Inject

class TestAnswersGridAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<TestAnswersGridPresenter>(imageHelper) {

    private val end: ElberexButton by lazy { root.findViewById<ElberexButton>(R.id.end) }
    private val again: ElberexButton by lazy { root.findViewById<ElberexButton>(R.id.again) }

    override fun getLayoutId(): Int = R.layout.screen_attestation_final_details

    override fun bindView(view: View) {
        super.bindView(view)
        end.setOnClickListener { presenter.onEndButtonClick() }
        again.setOnClickListener { presenter.onAgainClick() }
        // `setListData` puts all results on a single page, and swiping is disabled.
        setSwipeEnabled(false)
        setToolbarIconResource(R.drawable.ic_arrow_back)
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        hapticsService.trigger(root)
        // The position is the tapped item's index in the answers list given to `setListData`;
        // `selected` is ignored.
        presenter.onQuestionClick(position)
    }

    fun showAgain() {
        again.visibility = View.VISIBLE
    }

    fun hideAgain() {
        again.visibility = View.GONE
    }

    /**
     * The results go into one page titled with the hint text.
     */
    fun setListData(answers: LinkedList<Answer>) {
        setData(listOf(Question(0, context.getString(R.string.common_questions_hint_text), answers)))
    }
}
