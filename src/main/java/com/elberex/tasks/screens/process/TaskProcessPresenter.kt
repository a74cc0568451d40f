/*
 * Network calls run on Dispatchers.IO inside coroutines launched on Main; each call shows progress
 * and hides it in finally, and any thrown failure other than cancellation is shown as a network
 * error.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * A task's form: loads it, keeps what the user fills in and sends it. Fields the server refuses
 * are marked; an accepted answer leads to its result.
 */
class TaskProcessPresenter @Inject constructor(
    private val appEventBus: AppEventBus
) : Presenter<TasksRouter, TaskProcessView, TaskProcessInteractor, TaskProcessArguments>(),
    CoroutineScope,
    OnComponentClickListener {

    /**
     * The form items, empty until the task loads; a send reads whatever they hold at that moment,
     * so a send before loading posts no answers.
     */
    private var fields: List<ComponentData> = emptyList()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        launch {
            view.fadeInProgress()
            try {
                val task = withContext(Dispatchers.IO) { interactor.getTask(arguments.id) }
                fields = interactor.mapFields(task)
                view.setTask(task)
                view.setFields(fields)
                // Fired only after a successful load, once getTask has cleared the task's new mark
                // on the server, and carries this module's id.
                appEventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration().id))
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not shown as a network error.
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
                view.showNetworkError()
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Only the disabled-comment argument is handled, by telling the user to choose an option
        // first; every other click is ignored.
        if (argument == "action_click_on_disabled_comment") view.showChooseOptionFirst()
    }

    fun onSendClick() {
        // An offline send stops here, before any progress or request.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        view.hideKeyboard()
        launch {
            view.fadeInProgress()
            try {
                val response = withContext(Dispatchers.IO) { interactor.sendAnswers(arguments.id, fields) }
                val task = response.success
                // A task in the reply means the answer was accepted, and it is handed to the
                // result screen.
                if (task != null) {
                    router.startTaskCompleteScreen(arguments.id, task)
                } else {
                    val refused = response.error?.log.orEmpty()
                    fields.forEach {
                        // Each field is marked or cleared, so fields fixed since the last attempt
                        // lose their error: with refused ids [3], field 3 is marked and field 1 is
                        // cleared.
                        if (it.data[IdComponent::class.java]?.id in refused) it += IsErrorComponent else it -= IsErrorComponent
                    }
                    view.setFields(fields)
                    view.showError(response.error?.message)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
                view.showNetworkError()
            } finally {
                view.fadeOutProgress()
            }
        }
    }
}
