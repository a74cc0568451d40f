/*
 * Shows a day header of the history list, taken from the item's timestamp.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The day of the answers under it.
 */
class DateHolder(view: View) : ComponentHolder(view) {

    private val date: TextView = view.findViewById(R.id.date)

    override fun refreshState(actualData: ComponentData) {
        val time = actualData.data[TimestampComponent::class.java]?.timeMs ?: 0L
        // timeMs is treated as seconds: 86400 becomes 86,400,000 ms; a missing timestamp falls
        // back to 0, the epoch, shown in the device's time zone.
        date.text = SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(Date(time * 1000))
    }
}
