package com.elberex.tasks.screens.process

import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

/**
 * A task with its answer form.
 */
class TaskProcessScreen @Inject constructor(
    presenter: TaskProcessPresenter,
    view: TaskProcessView,
    interactor: TaskProcessInteractor
) : Screen<TasksRouter, TaskProcessPresenter, TaskProcessView, TaskProcessInteractor, TaskProcessArguments>(
    presenter, view, interactor
)
