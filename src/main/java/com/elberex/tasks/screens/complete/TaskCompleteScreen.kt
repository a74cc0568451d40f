/*
 * Joins TaskCompletePresenter, TaskCompleteView and a plain Interactor into the screen shown after
 * an answer is accepted, with TaskCompleteArguments as its input.
 */
package com.elberex.tasks.screens.complete

import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class TaskCompleteScreen @Inject constructor(
    presenter: TaskCompletePresenter,
    view: TaskCompleteView,
    interactor: Interactor
) : Screen<TasksRouter, TaskCompletePresenter, TaskCompleteView, Interactor, TaskCompleteArguments>(presenter, view, interactor)
