package com.elberex.core.providers.filter

import androidx.annotation.StringRes

/**
 * One chosen value of a filter, e.g. ("deadline_status", "not_passed_in_deadline").
 */
class FilterArgument(val key: String, val value: String)

/**
 * A value a filter offers, with its title.
 */
class FilterOption(val value: String, @StringRes val title: Int)

/**
 * A filter of a list: its key, title and values; [isMultiple] lets several values be chosen at once.
 */
abstract class ComponentFilter<T>(val key: String, @StringRes val title: Int, val isMultiple: Boolean) {
    abstract val options: List<FilterOption>
}

/**
 * The filters of a list and the values chosen in them.
 */
class FilterController<T> {

    val filters = mutableListOf<ComponentFilter<T>>()

    var arguments: List<FilterArgument> = listOf()

    fun addFilter(filter: ComponentFilter<T>) {
        filters.add(filter)
    }

    fun hasFilters(): Boolean = arguments.isNotEmpty()

    fun isChosen(key: String, value: String): Boolean = arguments.any { it.key == key && it.value == value }

    /**
     * Chooses the value or takes it back; a filter of one value at a time drops its other value.
     */
    fun toggle(filter: ComponentFilter<T>, value: String) {
        arguments = if (isChosen(filter.key, value)) {
            arguments.filterNot { it.key == filter.key && it.value == value }
        } else {
            val kept = if (filter.isMultiple) arguments else arguments.filterNot { it.key == filter.key }
            kept + FilterArgument(filter.key, value)
        }
    }
}
