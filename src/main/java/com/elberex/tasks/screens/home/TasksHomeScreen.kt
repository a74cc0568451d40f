/*
 * Holds the module's two pages inside a pager screen; this class decides only which screens they
 * are and in what order.
 */
package com.elberex.tasks.screens.home

import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.history_tasks.HistoryTasksScreen
import com.elberex.tasks.screens.tasks.TasksScreen
import javax.inject.Inject

/**
 * The module's start: the tabs of the available tasks and of the answer history.
 */
class TasksHomeScreen @Inject constructor(
    presenter: TasksHomePresenter,
    view: TasksHomeView,
    interactor: Interactor
) : PagerAndroidScreen<TasksRouter, TasksHomePresenter, TasksHomeView, Interactor, ScreenArguments>(
    presenter, view, interactor
) {

    /**
     * The order sets the page indexes: 0 is the task list and 1 the history, matching
     * TasksHomeView's tab order.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> =
        arrayOf(TasksScreen::class.java, HistoryTasksScreen::class.java)
}
