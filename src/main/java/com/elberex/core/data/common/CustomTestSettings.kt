package com.elberex.core.data.common

/**
 * A test's settings by key, e.g. "show_answers"; a test's own values are merged over defaults.
 */
class CustomTestSettings(tests: Map<String, Any?>? = null) {

    private val tests = HashMap<String, Any?>(tests.orEmpty())

    fun put(key: String, value: Any?) {
        tests[key] = value
    }

    /**
     * These settings with the other's values in their place.
     */
    fun merge(other: CustomTestSettings?): CustomTestSettings =
        CustomTestSettings(tests).apply { other?.tests?.let { tests.putAll(it) } }

    fun getBoolean(key: String): Boolean = tests[key] == true || tests[key] == "true"

    fun getInt(key: String): Int = (tests[key] as? Number)?.toInt() ?: tests[key]?.toString()?.toIntOrNull() ?: 0

    fun getString(key: String): String? = tests[key]?.toString()
}
