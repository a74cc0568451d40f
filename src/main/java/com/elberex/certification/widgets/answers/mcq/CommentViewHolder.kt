/*
 * Binds one comment answer in a RecyclerView list and runs in two modes chosen by the base-class
 * flag isEnabled: an editable EditText, or a read-only view of the trimmed answer plus an optional
 * markdown annotation. Edits flow back through a TextWatcher, which writes the text into the bound
 * CommentAnswer's userAnswer and reports it with the adapter position to the SelectionListener.
 * update runs on each bind, and because holders are recycled it resets every view it touches. That
 * reset includes the annotation's seven-line limit and the see-all button that lifts it.
 */
package com.elberex.certification.widgets.answers.mcq

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.toMarkDown

class CommentViewHolder(view: View, selectionListener: SelectionListener<Item>) : AnswersViewHolder<Item>(view) {
    private val title: TextView = view.findViewById(R.id.title)

    internal val comment: EditText = view.findViewById(R.id.comment)
    private val adminComment: TextView = view.findViewById(R.id.annotation_text)
    private val userComment: TextView = view.findViewById(R.id.user_comment)
    private val userCommentLayout: View = view.findViewById(R.id.user_comment_layout)
    private val adminCommentLayout: View = view.findViewById(R.id.admin_comment_layout)
    private val adminCommentTitle: TextView = view.findViewById(R.id.annotation_title)
    private val commentIcon: ImageView = view.findViewById(R.id.annotation_icon)
    private val seeAllBtn: TextView = view.findViewById(R.id.see_all_btn)

    init {
        comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Changes are only reported while this EditText holds the activity's focus, so
                // text set by update on an unfocused field does not reach the listener.
                if ((view.context as Activity).currentFocus === comment) {
                    // When no item is bound, the callback ends without changing anything.
                    val commentAnswer: CommentAnswer = actualItem as CommentAnswer? ?: return
                    commentAnswer.userAnswer = s.toString()
                    val text = comment.text.toString()
                    // The flag is true only for non-blank text in an expanded item; for example, "
                    // " in an expanded item or "ok" in a collapsed one both give false.
                    selectionListener.onSelect(commentAnswer, adapterPosition, text.isNotBlank() && commentAnswer.isExpanded)
                }
            }
        })
        seeAllBtn.setOnClickListener {
            // Shows the full comment and hides the button until the row is bound again.
            adminComment.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }
    }

    override fun update(item: Item) {
        if (item is CommentAnswer) {

            title.text = item.title
            // The holder's selection state is copied into the item on every bind.
            item.setSelected(isSelected)

            // An expanded item hides its title and gives the editor at least 10 lines instead of
            // 3.
            title.visibility = if (item.isExpanded) View.GONE else View.VISIBLE

            if (isEnabled) {
                comment.visibility = View.VISIBLE
                comment.setText(item.userAnswer)
                // The cursor is placed after the restored text, so typing continues at the end.
                comment.setSelection(comment.length())
                comment.hint = item.hint
                // While answers are being shown, the editor stays visible but cannot be edited.
                comment.isEnabled = !isShowAnswers
                comment.minLines = if (item.isExpanded) 10 else 3
                // Both read-only blocks are hidden in case this recycled row last showed read-only
                // mode.
                adminCommentLayout.visibility = View.GONE
                userCommentLayout.visibility = View.GONE
            } else {
                // The annotation appears only when adminComment is non-null and not empty.
                if (item.adminComment != null && item.adminComment.isNotEmpty()) {
                    adminCommentLayout.visibility = View.VISIBLE
                    commentIcon.setImageResource(R.drawable.ic_comment_squared)
                    adminCommentTitle.text =
                        itemView.context.getString(R.string.common_interview_question_comment_section_hint_text)
                    // Restoring the seven-line limit undoes any see-all expansion left from a
                    // previous bind.
                    adminComment.maxLines = 7
                    adminComment.toMarkDown(item.adminComment)

                    // Offer "see all" only when the rendered comment is longer than 7 lines
                    adminComment.post {
                        if (adminComment.lineCount <= 7) {
                            seeAllBtn.visibility = View.GONE
                        } else {
                            seeAllBtn.visibility = View.VISIBLE
                        }
                    }
                } else adminCommentLayout.visibility = View.GONE

                userCommentLayout.visibility = View.VISIBLE
                comment.visibility = View.GONE
                comment.visibility = View.GONE
                // A blank answer shows a dash, so the read-only block never looks empty.
                if (item.userAnswerTrimmed.isEmpty()) userComment.text = "—"
                else userComment.text = item.userAnswerTrimmed
            }
        }
    }
}
