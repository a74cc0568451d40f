package com.elberex.core.utils

import android.content.Context
import android.view.Menu
import com.elberex.core.R

object MenuUtils {

    /**
     * Tints every menu icon with the app's secondary colour.
     */
    fun customizeMenuItemsColor(menu: Menu, context: Context) {
        val color = context.getColor(R.color.secondary)
        for (i in 0 until menu.size()) {
            menu.getItem(i).icon?.mutate()?.setTint(color)
        }
    }
}
