/*
 * Shows one task row from its ComponentData. The description is dimmed to half opacity when
 * IsAnswersLimitReachedComponent is present, and the new mark shows only while IsNewComponent is
 * present. A tap adds the row's adapter position to the data and passes the data to the click
 * listener, so the listener learns both the task and where its row sits.
 */
package com.elberex.tasks.screens.tasks.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.tasks.R

/**
 * A task: its name, its description (or when it can be done again) and a mark while it is new.
 * A click hands on the item with its position.
 */
class TaskItemHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val newMark: View = view.findViewById(R.id.new_mark)

    init {
        view.setOnClickListener {
            // The position is read at click time, not at bind time, so it follows rows that moved
            // after binding.
            actualData += AdapterPositionComponent(absoluteAdapterPosition)
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = actualData.data[TitleComponent::class.java]?.title
        description.text = actualData.data[DescriptionComponent::class.java]?.description
        description.alpha = if (actualData.contains(IsAnswersLimitReachedComponent)) 0.5f else 1f
        newMark.visibility = if (actualData.contains(IsNewComponent)) View.VISIBLE else View.GONE
    }
}
