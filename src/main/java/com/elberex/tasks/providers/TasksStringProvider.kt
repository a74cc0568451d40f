package com.elberex.tasks.providers

import android.content.Context
import android.text.format.Formatter
import com.elberex.core.string
import com.elberex.tasks.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The texts of the tasks module that depend on data.
 */
class TasksStringProvider @Inject constructor(private val context: Context) {

    /**
     * When a task whose answers limit (of this type: day, week, month) is reached can be done
     * again, for the list of tasks.
     */
    fun getRelativeDateReexecution(limitType: String): String = when (limitType) {
        "day" -> context.string(R.string.tasks_available_again_tomorrow)
        "week" -> context.string(R.string.tasks_available_again_next_week)
        "month" -> context.string(R.string.tasks_available_again_next_month)
        else -> context.string(R.string.tasks_answers_limit_reached)
    }

    /**
     * The same, as the result of an answer that reached the limit.
     */
    fun getRelativeDate(limitType: String): String = when (limitType) {
        "day" -> context.string(R.string.tasks_run_again_tomorrow)
        "week" -> context.string(R.string.tasks_run_again_next_week)
        "month" -> context.string(R.string.tasks_run_again_next_month)
        else -> context.string(R.string.tasks_answers_limit_reached)
    }

    fun getSuccessTitle(): String = context.string(R.string.tasks_answer_sent_title)

    /**
     * A time in seconds as "dd.MM.yyyy at HH:mm".
     */
    fun getDateWithInTime(time: Long): String = context.string(
        R.string.tasks_date_with_time,
        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(time * 1000)),
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time * 1000))
    )

    /**
     * The extension of the file an address names, without the dot; empty when it has none.
     */
    fun getExtensionFromUrl(url: String): String =
        url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")

    /**
     * E.g. "PDF, 1.2 MB".
     */
    fun getSizeDescription(ext: String, size: Long): String =
        listOf(ext.uppercase(Locale.getDefault()), Formatter.formatShortFileSize(context, size))
            .filter { it.isNotEmpty() }
            .joinToString(", ")
}
