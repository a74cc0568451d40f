/*
 * Chooses each field row's background from its position so that, on tablets, the rows form one
 * rounded card. A single row gets the popup background, the first row gets rounded top corners,
 * the last row gets rounded bottom corners, and middle rows get the plain surface colour. On
 * phones every row is plain surface. Subclasses inherit this in refreshState.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import com.elberex.core.background
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

abstract class CommonFieldHolder(
    view: View,
    private val isTablet: Boolean
) :
    ComponentHolder(view) {

    override fun refreshState(actualData: ComponentData) {
        if (isTablet) {
            // With 3 items, positions 0 and 2 match. With no adapter the count falls back to 0,
            // giving {0, -1}.
            if ((arrayOf(0, (bindingAdapter?.itemCount ?: 0) - 1)).contains(
                    absoluteAdapterPosition
                ) || bindingAdapter?.itemCount == 1
            ) {
                // Checked first because with one item, position 0 is both first and last.
                if (bindingAdapter?.itemCount == 1) {
                    itemView.background(R.drawable.bg_popup)
                } else {
                    if (absoluteAdapterPosition == 0) {
                        itemView.background(R.drawable.bg_rect_top_round_12dp)
                    } else {
                        itemView.background(R.drawable.bg_rect_bottom_round_12dp)
                    }
                }
            } else {
                itemView.background(R.color.surface)
            }
        } else {
            itemView.background(R.color.surface)
        }
    }
}
