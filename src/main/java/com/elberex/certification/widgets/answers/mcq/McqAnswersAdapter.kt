/*
 * Lists one page's items and turns taps into selection changes reported to the listener. setItems
 * builds the list, binding pushes the adapter's flags into each holder first, and onItemClick
 * routes taps three ways: toggle answers, drag-and-drop answers and places, and everything else.
 * Selection lives on the items themselves, so each redraw reads it back from them.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener

/**
 * The items of one question's page: its picture, text or picture answers, the open answer's field
 * or, on a results page, the results. Choosing an answer unselects the others unless several
 * answers may be chosen. A drag-and-drop question shows its places, numbered in their right order,
 * above its answers: an answer tapped, then a place, puts it there; a filled place tapped gives it
 * back.
 */
class McqAnswersAdapter(private val listener: SelectionListener<Item>) : RecyclerView.Adapter<AnswersViewHolder<Item>>() {

    /**
     * Drag-and-drop places come first, then every given item, so each DndAnswer appears twice.
     */
    private var items: List<Item> = emptyList()
    private var questionCorrect = false
    private var answersEnabled = true
    private var multipleAnswers = false
    private var showAnswers = false
    private var showAnswersSetting = 0

    fun setQuestionCorrect(correct: Boolean) {
        questionCorrect = correct
    }

    fun setAnswersEnabled(enabled: Boolean) {
        answersEnabled = enabled
    }

    fun setMultipleAnswers(multiple: Boolean) {
        multipleAnswers = multiple
    }

    fun setItems(items: List<Item>) {
        // DndAnswers with ids 7 and 3 become place 1 (id 3) and place 2 (id 7), followed by all
        // original items in their order.
        this.items = items.filterIsInstance<DndAnswer>().sortedBy { it.id }.mapIndexed { i, place -> DndPlace(place, i + 1) } + items
        notifyDataSetChanged()
    }

    fun showAnswers(show: Boolean) {
        showAnswers = show
        notifyDataSetChanged()
    }

    fun setShowAnswersSetting(setting: Int) {
        showAnswersSetting = setting
        notifyDataSetChanged()
    }

    /**
     * Drag-and-drop picks don't count, as DndAnswer is not a ToggleAnswer.
     */
    fun hasSelectedItems(): Boolean = items.any { it is ToggleAnswer && it.isSelected }

    /**
     * Any item not listed, such as a Result, takes the result type.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ImagePreview -> TYPE_IMAGE_PREVIEW
        is McqAnswer, is DndAnswer, is DndPlace -> TYPE_TEXT
        is CommentAnswer -> TYPE_COMMENT
        is ImageAnswer -> TYPE_IMAGE
        else -> TYPE_RESULT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswersViewHolder<Item> {
        val inflater = LayoutInflater.from(parent.context)
        // Only comments get their own holder; every other type shares the answer layout.
        return if (viewType == TYPE_COMMENT) {
            CommentViewHolder(inflater.inflate(R.layout.item_certification_comment, parent, false), listener)
        } else {
            ItemAnswerViewHolder(inflater.inflate(R.layout.item_certification_answer, parent, false), this)
        }
    }

    override fun onBindViewHolder(holder: AnswersViewHolder<Item>, position: Int) {
        // Flags are set before bind so update reads the current state.
        holder.isEnabled = answersEnabled
        holder.isShowAnswers = showAnswers
        holder.showAnswerSetting = showAnswersSetting
        holder.isSelected = items[position].isSelected
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * A tap on the item at position: answers toggle while enabled; pictures and results are
     * reported as they are.
     */
    fun onItemClick(position: Int) {
        val item = items[position]
        if (item is ToggleAnswer) {
            // While disabled, taps on answers are ignored.
            if (!answersEnabled) return
            val selected = !item.isSelected
            // Single choice: with A selected, tapping B leaves only B and reports (B, true);
            // tapping B again leaves none and reports (B, false).
            if (!multipleAnswers) items.forEach { if (it is ToggleAnswer) it.isSelected = false }
            item.isSelected = selected
            notifyDataSetChanged()
            listener.onSelect(item, position, selected)
        } else if (item is DndAnswer || item is DndPlace) {
            if (answersEnabled) onDndClick(item, position)
        } else {
            // Any other item is reported with true, even while answers are disabled.
            listener.onSelect(item, position, true)
        }
    }

    private fun onDndClick(item: Item, position: Int) {
        // The pick is the first selected DndAnswer; it is unpicked whatever was tapped.
        val taken = items.firstOrNull { it is DndAnswer && it.isSelected } as DndAnswer?
        taken?.isSelected = false
        // With no pick, a filled place reports the first answer item whose text equals its
        // userAnswer, with false, and first throws if none matches; an empty place only redraws.
        when {
            // Tapping an answer makes it the pick, replacing any earlier one.
            item is DndAnswer -> item.isSelected = true
            taken != null -> {
                (item as DndPlace).place.userAnswer = taken.answer
                // The listener gets the place's DndAnswer with the place's list position.
                listener.onSelect(item.place, position, true)
            }
            (item as DndPlace).place.userAnswer != null ->
                listener.onSelect(items.first { it is DndAnswer && it.answer == item.place.userAnswer }, position, false)
        }
        // Every path redraws the whole list.
        notifyDataSetChanged()
    }

    /** A place of a drag-and-drop question, with its number. */
    class DndPlace(val place: DndAnswer, val number: Int) : Item(place.id)

    /**
     * View type ids returned by getItemViewType.
     */
    companion object {
        const val TYPE_IMAGE_PREVIEW = 1
        const val TYPE_TEXT = 2
        const val TYPE_COMMENT = 3
        const val TYPE_IMAGE = 4
        const val TYPE_RESULT = 5
    }
}
