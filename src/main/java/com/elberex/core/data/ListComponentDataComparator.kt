package com.elberex.core.data

/**
 * Compares two lists of items, for example a cached page with a fresh one.
 */
abstract class ListComponentDataComparator {

    abstract fun equalsComponents(left: ComponentData, right: ComponentData): Boolean

    /**
     * True when both lists have the same size and every pair at the same position is equal.
     */
    fun equalsLists(a: List<ComponentData>, b: List<ComponentData>): Boolean =
        a.size == b.size && a.indices.all { equalsComponents(a[it], b[it]) }
}
