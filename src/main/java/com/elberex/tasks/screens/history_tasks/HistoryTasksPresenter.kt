/*
 * Drives the paged answer-history list: each page request checks connectivity, fetches on the IO
 * dispatcher and updates the view on the main thread. Page 1 replaces the list only when the
 * comparator finds it differs from cacheItems, while later pages are appended; both go through
 * mapList, which adds the date headers. Loads run under one supervisor job, which destroy cancels.
 * Showing or refreshing the screen fires IsNewChanged and resets paging.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.app.BaseApp
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryTasksPresenter @Inject constructor(): ListPresenter<TasksRouter, HistoryTasksView, HistoryTasksInteractor, HistoryTasksArguments>(),
    OnComponentClickListener, CoroutineScope,
    OnRequestPageListener {

    private var lastSelected: Int = 0

    override fun showed() {
        super.showed()
        appEventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration(this)?.id))
        view.resetPage()
        tasksAnalyticService.sendHistoryAnswersOpenEvent()
    }

    // One parent job for the loads, cancelled when the screen is destroyed
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Offline, the click only shows a network error: the status-changed marker stays and no
     * navigation happens. Online, a row that knows its adapter position loses the marker and is
     * redrawn before the details screen opens with the row's id, or 0 when it has none.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (interactor.isOnline()) {
            item.data[AdapterPositionComponent::class.java]?.let { position ->
                item -= HasStatusChangedComponent
                refreshItem(position.position)
            }
            router.startAnswerDetailsScreen(item.data[IdComponent::class.java]?.id ?: 0)
        } else
            view.showNetworkError()
    }

    override fun onRefresh() {
        appEventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration(this).id))
        view.resetPage()
        super.onRefresh()
    }

    override fun onLoadPage(
        page: Int,
        onLoadCallback: OnLoadPageFinishCallback
    ) {
        if (interactor.isOnline())
           launch(coroutineContext) {
               try {
                   // The fetch runs on IO and the coroutine then resumes on Main, so the view
                   // calls below stay on the main thread.
                   val returnValue = withContext(Dispatchers.IO) { interactor.getAnswersByPage(page) }
                   if (page == 1)  {
                       // cacheItems holds raw rows without headers, so it is compared with the raw
                       // result. If nothing changed, only the swipe-refresh indicator is hidden.
                       if (!HistoryTasksComparator.equalsLists(cacheItems, returnValue.first)) {
                           view.setData(interactor.mapList(returnValue.first))
                           cacheItems.clear()
                           cacheItems.addAll(returnValue.first)
                       } else
                           view.hideSwipe()
                   } else
                       view.addAll(interactor.mapList(returnValue.first))

                   if (returnValue.first.isNotEmpty())
                       view.onNotEmpty()
                   else
                       view.onEmpty()
                   // Tells the pager that the list is complete when this page number equals the
                   // reported page count.
                   onLoadCallback.onLoadPageFinished(page == returnValue.second.pagination.pagesCount)
               } catch (e: CancellationException) {
                   // Rethrown so that a cancellation from destroy ends the coroutine instead of
                   // being shown as a network error.
                   throw e
               } catch (e: Throwable) {
                   e.printStackTrace()
                   view.showNetworkError()
                   // Only a failed first page empties the list; a later page keeps what is shown.
                   if (page == 1) {
                       view.setData(listOf())
                       view.onEmpty()
                   }
               }
           }
        else {
            // Offline handling matches the failure path: the error is shown, and only a request
            // for page 1 clears the list.
            view.showNetworkError()
            if (page == 1) {
                view.setData(listOf())
                view.onEmpty()
            }
        }
    }

    override fun destroy() {
        cancel()
    }

    private val tasksAnalyticService: TasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private val appEventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    /**
     * Raw rows of the last page 1 that was shown, before headers are added; onLoadPage compares a
     * new page 1 against them.
     */
    internal val cacheItems = mutableListOf<ComponentData>()

}
