/*
 * Joins the history presenter, view and interactor into the answer history screen, the second page
 * of TasksHomeScreen.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class HistoryTasksScreen @Inject constructor(
    presenter: HistoryTasksPresenter,
    view: HistoryTasksView,
    interactor: HistoryTasksInteractor
) : Screen<TasksRouter, HistoryTasksPresenter, HistoryTasksView, HistoryTasksInteractor, HistoryTasksArguments>(
    presenter, view, interactor
)
