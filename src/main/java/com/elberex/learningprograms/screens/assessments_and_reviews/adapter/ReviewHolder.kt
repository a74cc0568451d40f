/*
 * Binds one FeedbackAndMeta item to a review row showing an avatar, user name, star rating, a
 * label for the mark, a creation or edit date, and a comment that can be expanded. The views are
 * looked up once, in field initializers, when the holder is built. refreshState runs on each bind
 * and sets every view again, including the comment's line limit. After the comment text is set, a
 * posted check reads its laid-out line count and shows or hides the "read full" button. Tapping
 * that button lifts the line limit.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.Locale

class ReviewHolder(view: View, presenter: AssessmentsAndReviewsPresenter) :
        ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>(view, presenter) {

    /**
     * Resolved once per holder from the application assembly and used only to format the review
     * date.
     */
    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val userAvatar = itemView.findViewById<ElberexImageComponentView>(R.id.user_avatar)
    private val name = itemView.findViewById<TextView>(R.id.user_name)
    private val rating = itemView.findViewById<RatingBar>(R.id.rating)
    /**
     * The string provider is attached at construction, so each bind only needs to set the text and
     * status.
     */
    private val statusView = itemView.findViewById<StatusTextView>(R.id.status).apply {
        setStringProvider(CommonResourcesStringProvider())
    }

    private val createdAt = itemView.findViewById<TextView>(R.id.createdAt)
    private val comment = itemView.findViewById<TextView>(R.id.comment)
    private val readFull = itemView.findViewById<TextView>(R.id.read_full)

    override fun refreshState(actualData: FeedbackAndMeta?) {
        userAvatar.setImage(actualData?.feedback?.image)
        name.text = actualData?.feedback?.userName
        // A null feedback or mark shows zero stars; a mark of 4 becomes 4.0f.
        rating.rating = (actualData?.feedback?.mark ?: 0).toFloat()

        // Only marks 1 to 5 set a label, lowercased with the device locale; other values clear it.
        when(actualData?.feedback?.mark) {
            1 -> statusView.text = itemView.context.resources.getString(R.string.common_review_terrible_text).lowercase(Locale.getDefault())
            2 -> statusView.text = itemView.context.resources.getString(R.string.common_review_bad_text).lowercase(Locale.getDefault())
            3 -> statusView.text = itemView.context.resources.getString(R.string.common_review_ok_text).lowercase(Locale.getDefault())
            4 -> statusView.text = itemView.context.resources.getString(R.string.common_review_good_text).lowercase(Locale.getDefault())
            5 -> statusView.text = itemView.context.resources.getString(R.string.common_review_great_text).lowercase(Locale.getDefault())
            else -> statusView.text = null
        }

        // Every row gets the same status style, whatever the mark.
        statusView.setStatus(StatusMaterial.CHECKED_NOT_ACTIVE)

        val createdAtTime = actualData?.feedback?.createdAt
        val updatedAtTime = actualData?.feedback?.updatedAt

        // Equal timestamps mean the review was not edited, so the creation date is shown. If both
        // are null they also compare equal, and 0L is formatted.
        if(createdAtTime == updatedAtTime) {
            createdAt.text = timeHandler.getDateWithYYYY(actualData?.feedback?.createdAt ?: 0L)
        } else {
            val edited = itemView.context.resources.getString(R.string.common_review_edited_flag_text)
            // The updated date is shown after the edited flag text, in the form "<flag>, <date>".
            createdAt.text = "$edited, ${timeHandler.getDateWithYYYY(actualData?.feedback?.updatedAt ?: 0L)}"
        }

        // Comment text is shown only when the feedback status is "active"; any other status clears
        // it. The layout's limit of seven lines comes back for each review.
        if(actualData?.feedback?.status == STATUS_ACTIVE) {
            comment.text = actualData.feedback?.comment
        } else {
            comment.text = null
        }
        comment.maxLines = 7

        // lineCount depends on layout, so the check is posted to run after the new text is laid
        // out. The threshold of 7 matches the maxLines set just above.
        comment.post {
            if (comment.lineCount <= 7) {
                readFull.visibility = View.GONE
            } else {
                readFull.visibility = View.VISIBLE
            }
        }
        // Tapping removes the line limit until the holder is bound again and hides the button.
        readFull.setOnClickListener {
            comment.maxLines = Integer.MAX_VALUE
            readFull.visibility = View.GONE
        }

    }

    companion object {
        const val STATUS_ACTIVE = "active"
        const val STATUS_HIDDEN = "hidden_comment"
    }
}
