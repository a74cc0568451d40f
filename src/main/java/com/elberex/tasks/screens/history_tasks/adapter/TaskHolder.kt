/*
 * Binds one answer row of the history list from its components and reports clicks to the given
 * listener.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.string
import com.elberex.tasks.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * An answer: its status (in bold while the change is unseen), a mark when it has a comment, its
 * task and its time. A click hands on the item with its position.
 */
class TaskHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val indicator: IndicatorComponentView = view.findViewById(R.id.indicator)
    private val status: TextView = view.findViewById(R.id.title)
    private val comment: TextView = view.findViewById(R.id.comment)
    private val name: TextView = view.findViewById(R.id.text)
    private val time: TextView = view.findViewById(R.id.time)

    init {
        view.setOnClickListener {
            // The position is added to the item itself at click time, so the listener can tell
            // which row was tapped; absoluteAdapterPosition is the row's current position in
            // RecyclerView.
            actualData += AdapterPositionComponent(absoluteAdapterPosition)
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val statusValue = actualData.data[IndicatorComponent::class.java]?.status
        // Only the three known statuses get a text; any other or missing status leaves the label
        // empty.
        status.text = when (statusValue) {
            "checking" -> string(R.string.common_under_check_text)
            "failed" -> string(R.string.common_not_done_status_text)
            "completed" -> string(R.string.common_done_status_text)
            else -> ""
        }
        // Unlike the label, an unknown or missing status falls to the completed indicator:
        // "checking" gives CHECKING, "failed" gives FAILED and anything else gives COMPLETED.
        indicator.setStatus(
            when (statusValue) {
                "checking" -> IndicatorComponentView.Status.CHECKING
                "failed" -> IndicatorComponentView.Status.FAILED
                else -> IndicatorComponentView.Status.COMPLETED
            }
        )
        // Set both ways on every bind, since a recycled row may still carry the bold style of its
        // previous item.
        status.setTypeface(null, if (actualData.contains(HasStatusChangedComponent)) Typeface.BOLD else Typeface.NORMAL)
        comment.text = string(R.string.common_comment_placeholder)
        // The placeholder text is fixed; HasCommentComponent only decides whether it shows.
        comment.visibility = if (actualData.contains(HasCommentComponent)) View.VISIBLE else View.GONE
        name.text = actualData.data[DescriptionComponent::class.java]?.description
        val timeMs = actualData.data[TimestampComponent::class.java]?.timeMs ?: 0L
        // The timestamp is in seconds, so 3600 becomes 3,600,000 ms, shown as hours and minutes in
        // the device's zone.
        time.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timeMs * 1000))
    }
}
