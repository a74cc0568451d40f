package com.elberex.myteam.services

import android.content.Context
import com.elberex.core.quantityString
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.string
import com.elberex.myteam.R
import javax.inject.Inject

/**
 * The texts of the team module that depend on data.
 */
class MyTeamStringProvider @Inject constructor(
    private val context: Context,
    private val timeHandler: TimeHandler,
) {

    /**
     * "N of M passed" for a material given to M people.
     */
    fun getMaterialsUsersPassed(passed: Int, total: Int): String =
        context.string(R.string.myteam_users_passed_text, passed, total)

    fun getInterviewDescription(questions: Int): String =
        context.quantityString(R.plurals.myteam_interview_questions, questions, questions)

    /**
     * The event's state for one person: 1 took part, 0 did not, anything else not yet marked.
     */
    fun getEventStatusDescription(userStatus: Int): String = when (userStatus) {
        1 -> context.string(R.string.myteam_event_visited_text)
        0 -> context.string(R.string.myteam_event_missed_text)
        else -> context.string(R.string.myteam_event_not_marked_text)
    }

    val checkingDescription: String
        get() = context.string(R.string.myteam_test_checking_text)

    fun getTestDescription(currentTurn: Int, turnsCount: Int): String =
        context.string(R.string.myteam_test_attempts_text, currentTurn, turnsCount)

    fun getStringWithPercent(percent: Int): String = context.string(R.string.myteam_percent_text, percent)

    fun getEventStartDate(startDate: Long): String =
        context.string(R.string.myteam_event_start_text, timeHandler.getFormattedDate(startDate))

    fun getStatusTitle(status: Int, count: Int): String = context.string(status, count)
}
