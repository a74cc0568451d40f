package com.elberex.core.services.time

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Times the server gives in seconds, as the app groups them.
 */
class ElberexTimeHandler @Inject constructor() : TimeHandler() {

    /**
     * A time in seconds as its date with the month's name, e.g. "21 March 2024".
     */
    fun getDateWithYYYY(time: Long): String =
        SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(Date(time * 1000))

    /**
     * The start of the local day of a time in seconds, in milliseconds.
     */
    fun getDay(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time * 1000
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * The time of day before the date, e.g. "14:05, 21.03.2024", for a time in seconds.
     */
    fun getDateWithTimeFirst(context: Context, time: Long): String =
        SimpleDateFormat("HH:mm, dd.MM.yyyy", context.resources.configuration.locales[0]).format(Date(time * 1000))

    /**
     * A duration in milliseconds as the time of a clip, e.g. "1:30", or "1:02:05" from an hour on.
     */
    fun getDuration(durationMs: Long): String {
        val seconds = durationMs / 1000
        val hours = seconds / 3600
        return if (hours > 0) String.format("%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
        else String.format("%d:%02d", seconds / 60, seconds % 60)
    }
}
