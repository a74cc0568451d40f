/*
 * Binds the history task detail presenter, view and interactor into one injectable screen on the
 * tasks router, typed by its arguments class and marked as a content screen.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class HistoryTaskDetalizationScreen @Inject constructor(
    presenter: HistoryTaskDetalizationPresenter,
    view: HistoryTaskDetalizationView,
    interactor: HistoryTaskDetalizationInteractor
) : Screen<
        TasksRouter,
        HistoryTaskDetalizationPresenter,
        HistoryTaskDetalizationView,
        HistoryTaskDetalizationInteractor,
        HistoryTaskDetalizationArguments>(presenter, view, interactor), ContentScreen
