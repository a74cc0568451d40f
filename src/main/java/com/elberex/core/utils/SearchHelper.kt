package com.elberex.core.utils

import javax.inject.Inject

/**
 * Keeps the items whose text (their toString) holds the query.
 */
class SearchHelper @Inject constructor() {

    private var ignoreCase = false

    fun setFilteringIgnoreCase(ignoreCase: Boolean) {
        this.ignoreCase = ignoreCase
    }

    fun <T> filterByOneString(items: List<T>, query: String): MutableList<T> =
        items.filter { it.toString().contains(query, ignoreCase) }.toMutableList()
}
