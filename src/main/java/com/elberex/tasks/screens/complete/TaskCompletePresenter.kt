/*
 * Fills the screen shown after a task is answered, choosing its content from two flags on the task
 * passed in the arguments. When the view is created it sets the subtitle, and in the limit case it
 * also sets the warning image and title and hides the retry button. Once the screen is shown it
 * puts the task name in the title. The two click handlers send control back through the router.
 */
package com.elberex.tasks.screens.complete

import com.elberex.core.app.BaseApp
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksAnalyticService

class TaskCompletePresenter : Presenter<TasksRouter, TaskCompleteView, Interactor, TaskCompleteArguments>() {
    private val stringProvider = BaseApp.application.assembly.getInstance(TasksStringProvider::class.java)

    private val isCheckRequired by lazy { arguments.task.isCheckRequired.toBoolean() }
    private val isLimitReached by lazy { arguments.task.isAnswersLimitReached.toBoolean() }

    private val tasksAnalyticService =
        BaseApp.application.assembly.getInstance(TasksAnalyticService::class.java)

    override fun viewCreated() {
        super.viewCreated()

        // Branches are checked in order, so a reached answer limit always wins: a task with the
        // limit reached and review required still ends in the else branch.
        when {
            !isLimitReached && !isCheckRequired -> {
                view.setSubTitleText(arguments.task.successfulCompletionText.orEmpty())
            }
            !isLimitReached && isCheckRequired -> view.setSubTitleText(arguments.task.submitForReviewText.orEmpty())
            else -> {
                view.showWarnImage()
                view.setTitleText(stringProvider.getSuccessTitle())
                view.setSubTitleText(
                    stringProvider.getRelativeDate(
                        arguments.task.answersLimitType.orEmpty()
                    )
                )
                // Retry is hidden only when the limit is reached, so onRetryBtnClick can be
                // reached only from the first two branches.
                view.hideRetryBtn()
            }
        }
    }

    override fun showed() {
        super.showed()
        view.setTitle(arguments.task.name)
    }

    fun onAllTasksBtnClick() {
        router.handleArguments(null)
    }

    fun onRetryBtnClick() {
        tasksAnalyticService.sendRunTaskAgainEvent()
        // Reopens details using arguments.id, not the id on arguments.task.
        router.startTaskDetailsScreen(arguments.id)
    }
}
