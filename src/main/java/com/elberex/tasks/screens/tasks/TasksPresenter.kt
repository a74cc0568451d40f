/*
 * Drives a paged tasks list: the view's resetPage restarts paging, and onLoadPage fetches each
 * requested page off the main thread and pushes it to the view. Page 1 is compared with
 * cacheItems, so an unchanged first page only stops the refresh spinner instead of redrawing the
 * list. Later pages are appended, and the callback learns whether the last page was reached. Item
 * clicks clear the item's new mark, then open task details. Work runs in this presenter's own
 * coroutine scope, which destroy cancels.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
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

class TasksPresenter @Inject constructor() : ListPresenter<TasksRouter, TasksView, TasksInteractor, TasksArguments>(),
    OnComponentClickListener,
    CoroutineScope,
    OnRequestPageListener {

    private var lastSelected: Int = 0

    private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)

    /**
     * Holds the last first page handed to setData; it is replaced only when a freshly loaded page
     * 1 differs from it.
     */
    val cacheItems: MutableList<ComponentData> = mutableListOf()

    /**
     * Coroutines launched here share one parent job on the main dispatcher, cancelled when the
     * screen is destroyed.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        super.viewCreated()
        tasksAnalyticService.sendTasksOpenEvent()
        view.resetPage()
    }

    override fun showed() {
        super.showed()
        // Fires an IsNewChanged event for this module's id, then restarts paging so the list
        // reloads from page 1 on every show.
        appEventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration().id))
        view.resetPage()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Offline clicks only show the network error and do not open details.
        if (interactor.isOnline()) {
            val position: AdapterPositionComponent? =
                item.data.get(AdapterPositionComponent::class.java)
            if (position != null) {
                // Removes the new mark and redraws just that row, which requires the item to carry
                // its adapter position. Items without a position still open but keep the mark on
                // screen.
                item -= IsNewComponent
                refreshItem(position.position)
            }
            val id: IdComponent? = item.data.get(IdComponent::class.java)
            // An item without an IdComponent opens details with id 0.
            router.startTaskDetailsScreen(id?.id ?: 0)
        } else {
            view.showNetworkError()
        }
    }

    override fun onRefresh() {
        appEventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration().id))
        // Paging is reset before the base refresh runs.
        view.resetPage()
        super.onRefresh()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        if (interactor.isOnline()) {
            // Runs in the presenter's own Main-plus-job context, so destroy() cancels any load
            // still in flight.
            launch(coroutineContext) {
                try {
                    // The page is fetched on the IO dispatcher, and execution resumes on Main
                    // before the view is touched.
                    val data = withContext(Dispatchers.IO) {
                        interactor.getTasksByPage(page)
                    }
                    if (page == 1) {
                        // Redraws only when the new first page differs from the cached one. For
                        // example, pulling to refresh with no changes just hides the swipe
                        // spinner.
                        if (!TasksComparator.equalsLists(cacheItems, data.first)) {
                            view.setData(data.first)
                            cacheItems.clear()
                            cacheItems.addAll(data.first)
                        } else {
                            view.hideSwipe()
                        }

                    } else {
                        view.addAll(data.first)
                    }
                    if (data.first.isNotEmpty()) {
                        view.onNotEmpty()
                    } else {
                        view.onEmpty()
                    }
                    // Reports the last page when the requested page equals pagesCount. Page 3 of 3
                    // gives true, and page 2 of 3 gives false.
                    onLoadCallback.onLoadPageFinished(page == data.second.pagination.pagesCount)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    e.printStackTrace()
                    view.showNetworkError()
                    // A failed first page leaves an empty list showing the empty state; a later
                    // page keeps the rows already loaded.
                    if (page == 1) {
                        view.setData(listOf())
                        view.onEmpty()
                    }
                }
            }
        } else {
            // The offline path matches the failure path: an error notice, plus an empty first
            // page.
            view.showNetworkError()
            if (page == 1) {
                view.setData(listOf())
                view.onEmpty()
            }
        }

    }

    override fun destroy() {
        // Cancels this scope's job and every load launched from it.
        cancel()
    }
}
