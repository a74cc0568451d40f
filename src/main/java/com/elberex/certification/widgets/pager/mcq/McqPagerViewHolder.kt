/*
 * Binds one multiple-choice question to a pager page and shows its title, optional description, a
 * grid of answers and a collapsible recommendation panel. Each call to update builds a fresh
 * McqAnswersAdapter, so answer state lives only as long as one bind. Answer taps come back through
 * onSelect and go to the answers listener; toggle answers also trigger haptics and tell the
 * question listener whether any answer is selected. The grid starts at 2 or 5 columns, depending
 * on isTablet, and is resized on every global layout pass from the list's measured width.
 */
package com.elberex.certification.widgets.pager.mcq

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.R
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.mcq.McqAnswersAdapter
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.screens.android.screen.list.OnEmptyListener

import java.util.Locale

import kotlin.math.max
import kotlin.math.min

class McqPagerViewHolder(
        view: View,
        private val questionListener: QuestionListener?,
        private val answersListener: SelectionListener<Item>?,
        private val questionCount: Int,
        private val isTablet: Boolean
) : AnswersViewHolder<Question<*>>(view), SelectionListener<Item>, OnEmptyListener {

    private val title = view.findViewById<TextView>(R.id.title)
    private val description = view.findViewById<TextView>(R.id.description)
    private val list = view.findViewById<RecyclerView>(R.id.list)
    /**
     * This is a var because update replaces it, and the span lookup reads this field on each call,
     * so it always sees the current adapter.
     */
    private var adapter = McqAnswersAdapter(this)
    private val hapticsService: HapticsService
    private val manager: GridLayoutManager
    private val spanSizeLookUp: GridLayoutManager.SpanSizeLookup
    private val annotationContainer = view.findViewById<ViewGroup>(R.id.annotation_container)
    private val annotationIcon = view.findViewById<ImageView>(R.id.annotation_icon)
    private val annotationText = view.findViewById<TextView>(R.id.annotation_text)
    private val annotationTitle = view.findViewById<TextView>(R.id.annotation_title)
    private val seeAllBtn = view.findViewById<TextView>(R.id.see_all_btn)

    init {
        hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
        list.adapter = adapter
        list.isNestedScrollingEnabled = false

        manager = GridLayoutManager(list.context, if (isTablet) COLUMN_MAX else COLUMN_MIN)
        // This runs after every layout pass, so the column count follows width changes such as
        // rotation. A pass that sees zero width gets the minimum of 2.
        view.getViewTreeObserver().addOnGlobalLayoutListener { manager.spanCount = spanCount }
        spanSizeLookUp = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val spanCount = manager.spanCount
                // Image previews, text answers and comment fields take the whole row
                return when (adapter.getItemViewType(position)) {
                    // Full-row types return the whole span count. All other answers take one cell,
                    // so they flow as squares.
                    McqAnswersAdapter.TYPE_IMAGE_PREVIEW, McqAnswersAdapter.TYPE_TEXT, McqAnswersAdapter.TYPE_COMMENT -> spanCount
                    else -> 1
                }
            }
        }
        manager.spanSizeLookup = spanSizeLookUp
        list.layoutManager = manager

        // Expanding lifts the line limit for good on this bind. The next update collapses the text
        // back to maxCollapsedLinesCount.
        seeAllBtn.setOnClickListener {
            annotationText.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }
    }

    // Number of answer squares that fit into the list width, kept within COLUMN_MIN..COLUMN_MAX
    private val spanCount: Int
        get() {
            // Example: 1000px wide, 40px padding on each side, 180px squares gives 920 / 180 =
            // 5.1, which becomes 5. A 300px list gives 1, which is raised to 2.
            val fitColumns = (list.measuredWidth - list.paddingLeft - list.paddingRight) /
                    list.context.resources
                            .getDimension(R.dimen.certification_square_size)
            var spanCount = max(fitColumns.toInt(), COLUMN_MIN)
            spanCount = min(spanCount, COLUMN_MAX)
            return spanCount
        }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        answersListener?.onSelect(item, position, selected)
        // adapterPosition is NO_POSITION while the holder is detached or being rebound. In that
        // case only the answers listener hears about the tap.
        val pagerPosition = adapterPosition
        if (item is ToggleAnswer && pagerPosition != RecyclerView.NO_POSITION) {
            hapticsService.trigger(itemView)
            questionListener?.onSelect(actualItem as Question<*>, pagerPosition, adapter.hasSelectedItems())
        }
    }

    override fun update(item: Question<*>?) {
        if (item == null) return

        // A new adapter per question keeps the previous question's answers and selections from
        // carrying over.
        adapter = McqAnswersAdapter(this)
        adapter.setQuestionCorrect(item.isCorrect)
        list.adapter = adapter

        // Example: position 0 of 10 with title "Q" gives "1/10 Q". With a single question, the
        // plain title is used.
        val itemTitle = if (questionCount > 1) String.format(Locale.getDefault(), "%d/%d %s", adapterPosition + 1, questionCount, item.title) else item.title
        adapter.setAnswersEnabled(isEnabled)
        title.text = itemTitle
        if (item.description.isNullOrEmpty())
            description.visibility = View.GONE
        else {
            description.visibility = View.VISIBLE
            description.text = item.description
        }

        // For settings 2 and 3, a correctly answered question hides the panel whatever
        // recommendation it has.
        if ((showAnswerSetting == 2 || showAnswerSetting == 3) && item.isCorrect) {
            annotationContainer.visibility = View.GONE
        } else {
            if (item.recommendation.isNotEmpty() && item.recommendation != null && showRecommendationSetting) {
                annotationContainer.visibility = View.VISIBLE
                annotationIcon.setImageResource(R.drawable.ic_info_squared)
                annotationTitle.text = itemView.context.getString(R.string.common_recommendation_text)
                // maxLines is reset before the text is set, so an earlier expansion does not leak
                // into this question.
                annotationText.maxLines = maxCollapsedLinesCount
                annotationText.toMarkDown(item.recommendation)
                // lineCount is only valid after layout, so the check is posted. Example: 10 lines
                // at maxLines 7 shows the button, and 5 lines hides it.
                annotationText.post {
                    when {
                        annotationText.lineCount <= maxCollapsedLinesCount -> seeAllBtn.visibility = View.GONE
                        annotationText.maxLines == maxCollapsedLinesCount -> seeAllBtn.visibility = View.VISIBLE
                        else -> seeAllBtn.visibility = View.GONE
                    }
                }
            } else annotationContainer.visibility = View.GONE
        }

        if(adapter.itemCount == 0) {
            itemView.scrollTo(0, 0)
        }

        // Only McqQuestion sets the multiple-answers mode. Other question types keep the adapter's
        // default.
        if (item is McqQuestion) adapter.setMultipleAnswers(item.isMultipleAnswers)

        adapter.setItems(item.items)

        // The show-answer flags are applied after the items are set.
        adapter.showAnswers(isShowAnswers)
        adapter.setShowAnswersSetting(showAnswerSetting)

    }



    override fun onEmpty() {}

    override fun onNotEmpty() {}

    companion object {
        /**
         * COLUMN_MIN and COLUMN_MAX bound the grid's column count. maxCollapsedLinesCount is the
         * number of recommendation lines shown before "see all" is needed.
         */
        private const val COLUMN_MIN = 2
        private const val COLUMN_MAX = 5
        private const val maxCollapsedLinesCount = 7
    }

}
