/*
 * Binds one material row. The title and description show when their components exist and are
 * hidden otherwise, and the arc diagram is set from the same data. A deadline icon is tinted by
 * its status string, or hidden when no status component is present. A click on the row passes the
 * bound data to the click listener.
 */
package com.elberex.myteam.screens.materials

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.color
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.myteam.R

class MyTeamMaterialItemHolder(
    view: View,
    clickListener: OnComponentClickListener,
) : ComponentHolder(view) {

    private val title: TextView = itemView.findViewById(R.id.title_training)
    private val description: TextView = itemView.findViewById(R.id.count_employees)
    private val diagram: ArcSectorDiagram = itemView.findViewById(R.id.diagram)
    private val deadlineIcon: AppCompatImageView = itemView.findViewById(R.id.deadline)

    init {
        // Reads the holder's bound data at click time, so one listener serves every item the
        // holder is recycled for.
        itemView.setOnClickListener { clickListener.onComponentClick(actualData as ComponentData) }
    }

    /* Holder */
    override fun refreshState(actualData: ComponentData) {
        // Title
        actualData.data[TitleComponent::class.java]?.let {
            title.text = it.title
            title.visibility = View.VISIBLE
        } ?: run {
            title.visibility = View.GONE
        }

        actualData.data[DescriptionComponent::class.java]?.let {
            description.text = it.description
            description.visibility = View.VISIBLE
        } ?: run {
            description.visibility = View.GONE
        }

        diagram.setComponent(actualData, false)

        // Deadline status
        actualData.data[StatusWithTextComponent::class.java]?.also {
            deadlineIcon.setColorFilter(
                color(
                    when (it.deadlineStatus) {
                        "passed_by_deadline" -> R.color.correct
                        "not_passed_in_deadline" -> R.color.wrong
                        "need_pass_with_attention" -> R.color.notStarted
                        else -> R.color.blackTransparent25
                    }
                )
            )
            deadlineIcon.visibility = View.VISIBLE
        } ?: run {
            deadlineIcon.visibility = View.GONE
        }
    }
}
