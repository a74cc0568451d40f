/*
 * Lists a rating's conditions on a phone screen and a tablet screen that share one presenter, view
 * and interactor. The presenter is its own coroutine scope on the main dispatcher. On view
 * creation it loads the conditions off the main thread, hands the rows to the view, and reports
 * any failure except cancellation. destroy cancels the scope, so a load still running does not
 * touch a destroyed view. Clicking a row takes the ConditionDto from its ItemComponent and routes
 * test, survey and KPI conditions to their modules.
 */
package com.elberex.rating.screens.conditions

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.rating.R
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.screens.RatingInteractor
import com.elberex.rating.screens.RatingRowsAdapter
import com.elberex.rating.services.dtos.ConditionDto
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * The rating whose conditions to show.
 */
class ConditionsArguments(val id: Int) : ScreenArguments

/**
 * What points are given for in the rating. A test, survey or KPI condition opens it in its module.
 */
class ConditionsAndroidScreen @Inject constructor(
    presenter: ConditionsPresenter,
    view: ConditionsView,
    interactor: RatingInteractor
) : Screen<RatingAndroidRouter, ConditionsPresenter, ConditionsView, RatingInteractor, ConditionsArguments>(presenter, view, interactor)

/**
 * The tablet's conditions: the phone screen's parts.
 */
class ConditionsTabletAndroidScreen @Inject constructor(
    presenter: ConditionsPresenter,
    view: ConditionsView,
    interactor: RatingInteractor
) : Screen<RatingAndroidRouter, ConditionsPresenter, ConditionsView, RatingInteractor, ConditionsArguments>(presenter, view, interactor)

class ConditionsPresenter : ListPresenter<RatingAndroidRouter, ConditionsView, RatingInteractor, ConditionsArguments>(),
    CoroutineScope, OnComponentClickListener {

    /**
     * With a SupervisorJob, one failed child does not cancel the scope; once cancelled in destroy,
     * later launches do not run.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        launch {
            try {
                // Only the fetch runs on IO; setItems runs back on Main.
                view.setItems(withContext(Dispatchers.IO) { interactor.getConditions(arguments.id) })
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from destroy is not shown as an error.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                // A null message falls back to the generic connection text in showError.
                view.showError(e.message)
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Rows without a ConditionDto, module id or item id are ignored, and so are types other
        // than the three below.
        val condition = item.get<ItemComponent>()?.get<ConditionDto>() ?: return
        val moduleId = condition.moduleId ?: return
        val itemId = condition.itemId ?: return
        when (condition.type) {
            "test" -> router.startTestScreen(moduleId, itemId)
            "survey" -> router.startSurveyScreen(moduleId, itemId)
            "kpi" -> router.startResultsKpiScreen(moduleId, itemId)
        }
    }

    override fun destroy() {
        // Cancels the scope's job, which stops the load started in viewCreated.
        cancel()
    }
}

class ConditionsView : AndroidListView<ConditionsPresenter, RatingRowsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_rating_plain_list

    override fun getTitle(): String = context.getString(R.string.achievements_conditions_title_text)

    /**
     * The presenter is the listener that the adapter's holders report clicks to.
     */
    override fun createAdapter(): RatingRowsAdapter = RatingRowsAdapter(presenter)

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
