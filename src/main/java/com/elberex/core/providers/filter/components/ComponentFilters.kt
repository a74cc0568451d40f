/*
 * Defines the concrete filters of component lists. Each passes its key, its title and whether
 * several values may be chosen to ComponentFilter, and lists the values it offers as FilterOption
 * entries. The filter screen builds its checkboxes from these options, and FilterController stores
 * the chosen values under the key given here.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.filter.ComponentFilter
import com.elberex.core.providers.filter.FilterOption

/**
 * Only required materials (of the types [filterEntities]).
 */
class RequiredComponentFilter(val filterEntities: List<String>) :
    ComponentFilter<ComponentData>("required", R.string.filter_required_title, false) {
    /**
     * There is a single value, "1", so choosing it sets the filter and choosing it again clears
     * it.
     */
    override val options = listOf(FilterOption("1", R.string.filter_required_only))
}

/**
 * Materials (of the types [filterEntities]) by their deadline state.
 */
class DeadlineStatusComponentFilter(val filterEntities: List<String>) :
    ComponentFilter<ComponentData>("deadline_status", R.string.filter_deadline_title, true) {
    /**
     * These values match DeadlineProvider's status strings, but "in_deadline" is not offered.
     */
    override val options = listOf(
        FilterOption("passed_by_deadline", R.string.common_passed_in_the_deadline_text),
        FilterOption("not_passed_in_deadline", R.string.common_not_passed_in_the_deadline_text),
        FilterOption("need_pass_with_attention", R.string.filter_deadline_attention),
    )
}

/**
 * The order of the list: as given, or by name.
 */
class SortComponentFilter : ComponentFilter<ComponentData>("sort", R.string.filter_sort_title, false) {
    override val options = listOf(FilterOption("name", R.string.filter_sort_name))
}

/**
 * Materials of the chosen types among [filterEntities].
 */
class ModuleComponentFilter(val filterEntities: List<String>) :
    ComponentFilter<ComponentData>("type", R.string.filter_module_title, true) {
    /**
     * There is one option per type, in the order of filterEntities; for example ["tests", "news"]
     * gives the title of tests and the title of other types.
     */
    override val options = filterEntities.map { FilterOption(it, typeTitle(it)) }

    private fun typeTitle(type: String): Int = when (type) {
        "learning_programs" -> R.string.filter_type_learning_programs
        "tests" -> R.string.filter_type_tests
        "interviews" -> R.string.filter_type_interviews
        "events" -> R.string.filter_type_events
        else -> R.string.filter_type_other
    }
}
