package com.elberex.router

/**
 * A navigation stack. Entries can carry marks, so a caller finds a known entry again.
 */
class Router<T> {

    class Entry<T>(val item: T?) {
        val marks = HashSet<String>()
    }

    private val entries = ArrayList<Entry<T>>()

    val currentItem: T?
        get() = entries.lastOrNull()?.item

    val items: List<T?>
        get() = entries.map { it.item }

    fun isEmpty(): Boolean = entries.isEmpty()

    fun size(): Int = entries.size

    fun push(item: T) {
        entries.add(Entry(item))
    }

    fun pop(): T? = entries.removeAt(entries.size - 1).item

    fun clear() {
        entries.clear()
    }

    fun addMark(mark: String) {
        entries.last().marks.add(mark)
    }

    /**
     * The newest entry with the mark; throws when there is none.
     */
    fun findEntryByMark(mark: String): Entry<T> = entries.last { mark in it.marks }
}
