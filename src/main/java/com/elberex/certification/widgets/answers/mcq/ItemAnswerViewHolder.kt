/*
 * Draws one page item in the shared answer layout, chosen by the item's type. Every bind first
 * resets selected, activated and the picture, since holders are reused, then sets only what the
 * item needs. Taps go back to the adapter by position.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.core.app.BaseApp
import com.elberex.core.view.image.ImageHelper

/**
 * A text or picture answer, the question's picture or one result of a results page. A shown
 * verdict marks an answer correct (activated) and the chosen one (selected); setting 3 marks only
 * the wrong ones.
 */
class ItemAnswerViewHolder(view: View, private val adapter: McqAnswersAdapter) : AnswersViewHolder<Item>(view) {

    private val text: TextView = view.findViewById(R.id.answer)
    private val image: ImageView = view.findViewById(R.id.image)
    /**
     * Looked up from the application's assembly when the holder is created.
     */
    private val imageHelper = BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)

    init {
        // The adapter looks the tapped item up by this position.
        view.setOnClickListener { adapter.onItemClick(adapterPosition) }
    }

    override fun update(item: Item) {
        itemView.isSelected = item.isSelected
        // Cleared on every bind; only verdict sets it again.
        itemView.isActivated = false
        image.visibility = View.GONE
        // A place shows its number and the user's answer or "…"; with answers shown it adds " ✓",
        // or " ✗" with the right answer.
        when (item) {
            is McqAnswer -> text.text = item.answer + verdict(item)
            is ImageAnswer -> {
                text.text = verdict(item)
                showImage(item.imagePreview)
            }
            is ImagePreview -> {
                text.text = ""
                showImage(item)
            }
            is Result -> text.text = resultText(item)
            is DndAnswer -> text.text = item.answer
            is McqAnswersAdapter.DndPlace -> text.text = "${item.number}. ${item.place.userAnswer ?: "…"}" +
                if (!isShowAnswers) "" else if (item.place.isCorrect()) " ✓" else " ✗ ${item.place.answer}"
        }
    }

    private fun showImage(preview: ImagePreview) {
        image.visibility = View.VISIBLE
        imageHelper.displayImage(image, preview.image)
    }

    /**
     * Default mode: a right answer gets " ✓" and activated, a chosen wrong one " ✗", others
     * nothing. In mode 3 only a chosen wrong answer gets " ✗"; right ones stay unmarked and
     * inactive.
     */
    private fun verdict(answer: ToggleAnswer): String {
        if (!isShowAnswers) return ""
        if (showAnswerSetting == 3 && (!answer.isSelected || answer.isCorrect)) return ""
        itemView.isActivated = answer.isCorrect
        return when {
            answer.isCorrect -> " ✓"
            answer.isSelected -> " ✗"
            else -> ""
        }
    }

    private fun resultText(result: Result): String {
        val mark = when (result.status) {
            Result.Status.CORRECT -> "✓"
            Result.Status.WRONG -> "✗"
            Result.Status.ANSWERED -> "•"
            else -> "—"
        }
        // Scores 3 give " +3", 0 gives " 0", -2 gives " -2", and no scores give an empty string.
        val scores = result.scores?.let { if (it > 0) " +$it" else " $it" } ?: ""
        // Numbering follows list position: the first result with status CORRECT and 3 scores reads
        // "1 ✓ +3".
        return "${adapterPosition + 1} $mark$scores"
    }
}
