/*
 * Sends one named action to the AnalyticManager for each tracked step of the tasks module. The
 * steps are opening the list, the answer history or an answer's details, and running a task again
 * from the list or from history.
 */
package com.elberex.tasks.services

import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the user does in the tasks module, for the analytics.
 */
@Singleton
class TasksAnalyticService @Inject constructor(private val analyticManager: AnalyticManager) {

    fun sendTasksOpenEvent() = analyticManager.sendAction("tasks_opened")

    fun sendHistoryAnswersOpenEvent() = analyticManager.sendAction("tasks_history_opened")

    fun sendAnswersDetailsOpenEvent() = analyticManager.sendAction("tasks_answer_details_opened")

    fun sendRunTaskAgainFromHistoryEvent() = analyticManager.sendAction("tasks_run_again_from_history")

    fun sendRunTaskAgainEvent() = analyticManager.sendAction("tasks_run_again")
}
