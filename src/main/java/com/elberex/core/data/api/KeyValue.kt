package com.elberex.core.data.api

/**
 * A row of a widget: a name, its value, a flag telling what a tap on it does and a tag (e.g. an id).
 */
class KeyValue(
    val key: String?,
    val value: String?,
    val flag: Int = 0,
    val tag: Int? = null,
)
