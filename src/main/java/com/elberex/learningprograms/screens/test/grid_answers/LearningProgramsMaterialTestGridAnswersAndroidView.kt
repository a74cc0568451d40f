/*
 * Shows a test's answers as one grid question and hands user actions to the presenter. bindView
 * hooks the again and end buttons to the presenter and turns off swiping. A tapped grid item
 * triggers haptics and sends only its position to the presenter. The presenter can toggle the
 * again button and pass the result list to setListData.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import android.view.View
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersAndroidView @Inject constructor(
        imageHelper: ImageHelper
) : CertificationAndroidView<LearningProgramsMaterialTestGridAnswersPresenter>(imageHelper) {
    
    /**
     * The lookup runs on first access, which happens in bindView after super.bindView, so root
     * must already be set by then.
     */
    private val again: ElberexButton by lazy { root.findViewById<ElberexButton>(R.id.again) }
    private val end: ElberexButton by lazy { root.findViewById<ElberexButton>(R.id.end) }
    
    override fun getLayoutId(): Int = R.layout.screen_material_test_grid_answers
    
    override fun bindView(view: View) {
        super.bindView(view)
        
        again.setOnClickListener { presenter.onAgainClick() }
        end.setOnClickListener { presenter.onEndClick() }
        setSwipeEnabled(false)
    }
    
    /**
     * The item and its selected flag are ignored; only the position reaches the presenter.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        hapticsService.trigger(root)
        presenter.onQuestionClick(position)
    }
    
    fun showAgain() {
        again.visibility = View.VISIBLE
    }
    
    fun hideAgain() {
        again.visibility = View.GONE
    }
    
    /**
     * All answers go into a single Question with id 0 and a hint text as its title, so the screen
     * always shows one question.
     */
    fun setListData(userResults: List<Answer>) {
        setData(
                listOf(
                        Question(0, context.getString(R.string.common_questions_hint_text), userResults)
                )
        )
    }
    
}
