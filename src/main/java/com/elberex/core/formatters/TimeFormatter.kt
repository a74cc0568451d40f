package com.elberex.core.formatters

import javax.inject.Singleton

/**
 * Formats durations for the screen.
 */
@Singleton
class TimeFormatter {

    /**
     * A test's time limit in seconds as "mm:ss", or "h:mm:ss" from an hour up.
     */
    fun formatTimerTest(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val rest = seconds % 60
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, rest) else "%02d:%02d".format(minutes, rest)
    }
}
