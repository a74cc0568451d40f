package com.elberex.core.view.results_widget

/**
 * A block of a profile or dashboard page: its id, title, place among the blocks, icon and rows.
 */
class Widget(
    val id: Int,
    val title: String,
    val order: Int,
    val icon: String,
    val data: WidgetList<*> = WidgetList<Any>(),
)

/**
 * The rows of a widget.
 */
class WidgetList<T> {

    val items = mutableListOf<T>()

    fun add(item: T) {
        items.add(item)
    }
}

fun <T> widgetListOf(vararg items: T): WidgetList<T> = WidgetList<T>().apply { items.forEach { add(it) } }
