package com.elberex.core.utils

import android.os.SystemClock
import javax.inject.Singleton

/**
 * Times named events: the time since the last checkpoint and since the start.
 */
@Singleton
class TimeLogger {

    private val starts = HashMap<String, Long>()
    private val checkpoints = HashMap<String, Long>()

    fun startEvent(name: String) {
        val now = SystemClock.elapsedRealtime()
        starts[name] = now
        checkpoints[name] = now
    }

    /**
     * Milliseconds since the last checkpoint (or the start) of the event.
     */
    fun checkPointEvent(name: String): Long {
        val now = SystemClock.elapsedRealtime()
        val last = checkpoints[name] ?: now
        checkpoints[name] = now
        return now - last
    }

    /**
     * Milliseconds from the start to the last checkpoint of the event.
     */
    fun getTimeTotal(name: String): Long = (checkpoints[name] ?: 0L) - (starts[name] ?: 0L)
}
