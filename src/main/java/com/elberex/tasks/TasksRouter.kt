/*
 * Routes the tasks module's screens: start sets the tabbed home screen as root and ignores any
 * deeplink, and each other method opens one screen through forward, packing an id or data into the
 * matching arguments.
 */
package com.elberex.tasks

import com.elberex.commonresources.data.api.Image
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.screens.complete.TaskCompleteArguments
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationArguments
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.home.TasksHomeScreen
import com.elberex.tasks.screens.process.TaskProcessArguments
import com.elberex.tasks.screens.process.TaskProcessScreen
import javax.inject.Inject

/**
 * The tasks module: the available tasks and the answer history, a task's form, the result of an
 * answer and an answer's details.
 */
class TasksRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    override fun start(deeplink: Deeplink?) {
        addScreenToBuffer { setRoot(TasksHomeScreen::class.java) }
    }

    fun startTaskDetailsScreen(id: Int) {
        // The form loads the task by its id, so nothing else about the task is passed.
        forward(TaskProcessScreen::class.java, TaskProcessArguments(id))
    }

    fun startTaskCompleteScreen(id: Int, task: TaskResponseDto) {
        // task is the server's reply to the sent answer, as TaskProcessPresenter gets it, handed
        // on whole with the id.
        forward(TaskCompleteScreen::class.java, TaskCompleteArguments(id, task))
    }

    fun startTaskDetailsScreenFromAnswersDetails(taskId: Int) {
        // Opens the same form screen as startTaskDetailsScreen, here when coming from an answer's
        // details.
        startTaskDetailsScreen(taskId)
    }

    fun startAnswerDetailsScreen(id: Int) {
        forward(HistoryTaskDetalizationScreen::class.java, HistoryTaskDetalizationArguments(id))
    }

    fun startImageScreen(image: Image) {
        // Shows one image full size through the shared core screen.
        forward(FullImageScreen::class.java, FullScreenImageArguments(image))
    }

    /**
     * Back to the lists; no arguments are handed on.
     */
    fun handleArguments(arguments: ScreenArguments?) {
        setRoot(TasksHomeScreen::class.java, arguments)
    }
}
