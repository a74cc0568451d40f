/*
 * Times named operations with Firebase Performance traces: startEvent creates and starts a trace
 * under a key, and stopEvent with the same key stops it.
 */
package com.elberex.services

import com.elberex.core.services.analytics.PerformanceTracker
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

class FirebasePerformanceTracker : PerformanceTracker {

    private val traces = mutableMapOf<String, Trace>()

    private val firebase
        get() = FirebasePerformance.getInstance()

    override fun startEvent(key: String, attrs: Map<String, Any>) {
        traces[key] = firebase.newTrace(key).also { trace ->
            attrs.forEach { trace.putAttribute(it.key, it.value.toString()) }
            trace.start()
        }
    }

    override fun stopEvent(key: String) {
        // The trace is removed from the map before it is stopped, and a key with no open trace
        // does nothing.
        traces.remove(key)?.stop()
    }
}
