package com.elberex.core.services.analytics

/**
 * Measures named events, from startEvent to stopEvent with the same key.
 */
interface PerformanceTracker {

    fun startEvent(key: String, attrs: Map<String, Any>)

    fun stopEvent(key: String)
}
