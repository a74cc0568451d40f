/*
 * Fetches one page of tasks from TasksApiService and turns each task into a ComponentData for the
 * task list, paired with the page's MetaTasks. The services come from the app assembly when the
 * interactor is created. isOnline reports the current connection state from NetworkStateProvider.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeLimitComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toHtml
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.MetaTasks
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksApiService

class TasksInteractor : Interactor() {
    private val tasksApiService: TasksApiService =
        BaseApp.application.assembly.getInstance(TasksApiService::class.java)
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
    private val stringProvider =
        BaseApp.application.assembly.getInstance(TasksStringProvider::class.java)

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    /**
     * @return [Pair] of the page's tasks as [ComponentData] and its [MetaTasks]
     */
    suspend fun getTasksByPage(page: Int): Pair<List<ComponentData>, MetaTasks> {
        // With no success body the result is an empty list with a default MetaTasks; with a body
        // but null tasks the list is empty and the server meta is kept.
        return tasksApiService.getTasksByPage(page = page)
            .success
            ?.let {
                Pair(
                    it.tasks?.map { task ->
                        ComponentData().apply {
                            plusAssign(IdComponent(id = task.id))
                            plusAssign(TitleComponent(title = task.name ?: ""))
                            plusAssign(
                                DescriptionComponent(
                                    if (task.isAnswersLimitReached() != null && task.isAnswersLimitReached() == 1) {
                                        stringProvider.getRelativeDateReexecution(limitType = task.answersLimitType ?: "")
                                    } else {
                                        task.description?.toHtml()?.toString()
                                    }
                                )
                            )

                            // Marker components are added only when the API flag equals 1; any
                            // other value, or null, leaves them out.
                            if (task.isNew() == 1) plusAssign(IsNewComponent)

                            if (task.isAnswersLimitReached() == 1) plusAssign(
                                IsAnswersLimitReachedComponent
                            )
                            task.answersLimitType?.let { plusAssign(TypeLimitComponent(it)) }
                        }
                    } ?: emptyList(),
                    it.meta
                )
            } ?: Pair(emptyList(), MetaTasks())
    }
}
