/*
 * Drives a list screen that shows the details of one answered task from history. Once non-null
 * arguments arrive, a coroutine on the main dispatcher fetches the details on the IO dispatcher,
 * clears the answer's new flag, announces that change, and then passes each component of the
 * result to the view. The task id kept from that load is what the again action routes to. All
 * coroutines share one SupervisorJob, which destroy cancels.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class HistoryTaskDetalizationPresenter
@Inject constructor() : ListPresenter<
        TasksRouter,
        HistoryTaskDetalizationView,
        HistoryTaskDetalizationInteractor,
        HistoryTaskDetalizationArguments>(), CoroutineScope, OnComponentClickListener {

    // Stays 0 until a load returns an IdComponent, so an again click before that routes with 0.
    private var taskId: Int = 0
    private val analyticService:TasksAnalyticService = BaseApp.getApplication().assembly.getInstance(
        TasksAnalyticService::class.java)
    private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)


    // A failure in one launched child does not cancel this job or other loads. Once destroy
    // cancels it, coroutines launched in this scope are cancelled at once.
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun setArguments(arguments: HistoryTaskDetalizationArguments?) {
        super.setArguments(arguments)
        // Only non-null arguments start a load, because reload reads arguments.id without a null
        // check.
        arguments?.let { reload() }
    }

    override fun viewCreated() {
        super.viewCreated()
        // The content stays hidden until reload's finally block shows it, whether the load
        // succeeded or failed.
        view.hideContent()
        analyticService.sendAnswersDetailsOpenEvent()
    }

    private fun reload() {
        launch(coroutineContext) {
            try {
                view.fadeInProgress()
                // Only the fetch runs on IO. The rest of the body resumes on Main, so the view is
                // touched on the UI thread.
                val itemsData = withContext(Dispatchers.IO) { interactor.getDetails(arguments.id) }

                // The new flag is cleared after any successful fetch, even one with no items. If
                // getDetails throws, the flag stays set.
                clearChangedStatus()

                val listComponent = itemsData.data[ListComponent::class.java]


                // A missing or empty list shows an empty list and leaves the title, date, status,
                // comment, again button and taskId as they were.
                if (listComponent?.items?.isNotEmpty() == true) {
                    view.setData(listComponent.items)
                    val isLimit =
                        itemsData.data[IsAnswersLimitReachedComponent::class.java]
                    // Only the presence of the limit component hides the button; its contents are
                    // never read.
                    if (isLimit != null) {
                        view.hideAgainButton()
                    } else {
                        view.showAgainButton()
                    }
                    itemsData.data[TitleComponent::class.java]?.let {
                        view.setTitle(
                            it.title
                        )
                    }
                    itemsData.data[DescriptionComponent::class.java]?.let {
                        it.description?.let { description ->
                            view.setSendDate(
                                description
                            )
                        }
                    }
                    itemsData.data[IndicatorComponent::class.java]?.let {
                        it.status?.let { status ->
                            view.setStatus(
                                status
                            )
                        }
                    }
                    itemsData.data[CommentComponent::class.java]?.let {
                        it.comment?.let { comment ->
                            view.setComment(
                                comment
                            )
                        }
                    }
                    itemsData.data[IdComponent::class.java]?.let {
                        taskId = it.id
                    }
                } else {
                    view.setData(listOf())
                }

            } catch (e: CancellationException) {
                // Rethrowing lets destroy's cancellation end the coroutine instead of being
                // reported as a connection error.
                throw e
            } catch (throwable: Throwable) {
                // Any other failure, including one from clearChangedStatus, ends in an empty list
                // and a no-connection message.
                throwable.printStackTrace()
                view.setData(listOf())
                view.showNoInternetConnectionError()
            } finally {
                // Runs on success, failure and cancellation alike, so the progress indicator is
                // always cleared.
                view.fadeOutProgress()
                view.showContent()
            }
        }
    }

    /**
     * Сбросить статус новизны ответа на задание.
     */
    private suspend fun clearChangedStatus() {
        arguments.id
            .also { interactor.clearIsNew(it) }

        // The event is fired on the UI thread and carries this module's configuration id.
        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
    }

    fun onAgainClick() {
        analyticService.sendRunTaskAgainFromHistoryEvent()
        // Uses the id saved by the last load that had items, or 0 if there was none.
        router.startTaskDetailsScreenFromAnswersDetails(taskId)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The "image" argument opens the description as an image; any other argument, including
        // null, opens it in the browser; a field without a description opens nothing.
        if(argument == "image"){
            item.data[DescriptionComponent::class.java]?.let { it.description?.let {router.startImageScreen(Image(it)) } }
        }else{
            item.data[DescriptionComponent::class.java]?.description?.let { view.openBrowser(it) }
        }
    }

    override fun destroy() {
        // Cancels the scope's job, which stops an in-flight reload at its next suspension point.
        cancel()
    }


}
