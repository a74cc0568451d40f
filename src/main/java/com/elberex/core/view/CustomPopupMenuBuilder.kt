package com.elberex.core.view

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * What an item of a popup menu does when chosen.
 */
interface PopupMenuAction {
    fun onAction()
}

/**
 * A popup menu at an anchor view, its items in the order they are added.
 */
class CustomPopupMenuBuilder {

    private class Item(@DrawableRes val icon: Int, @StringRes val title: Int, val action: PopupMenuAction)

    private var anchor: View? = null
    private val items = mutableListOf<Item>()

    fun setAnchorView(view: View): CustomPopupMenuBuilder = apply { anchor = view }

    fun addItem(@DrawableRes icon: Int, @StringRes title: Int, action: PopupMenuAction): CustomPopupMenuBuilder =
        apply { items.add(Item(icon, title, action)) }

    fun build(context: Context): PopupMenu {
        val popup = PopupMenu(context, anchor)
        items.forEachIndexed { index, item -> popup.menu.add(0, index, index, item.title).setIcon(item.icon) }
        popup.setOnMenuItemClickListener {
            items[it.itemId].action.onAction()
            true
        }
        return popup
    }
}
