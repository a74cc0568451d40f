/*
 * Joins the tasks list's presenter, view and interactor into one screen under the tasks router.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class TasksScreen @Inject constructor(
    presenter: TasksPresenter,
    view: TasksView,
    interactor: TasksInteractor
) : Screen<TasksRouter, TasksPresenter, TasksView, TasksInteractor, TasksArguments>(presenter, view, interactor)
