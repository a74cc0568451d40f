/*
 * One screen class serves two modes chosen by whether arguments exist: without them it lists the
 * user's KPIs, with KpiArguments it shows one KPI's details. viewCreated picks the API call, runs
 * it on the IO dispatcher and passes the result to setKpis or setKpi, which build ComponentData
 * rows for the RatingRowsAdapter from the rating module. Tapping a list row asks ResultsRouter to
 * push the same screen with that KPI's id; detail rows carry no IdComponent, so taps on them do
 * nothing. setKpi also keeps the KPI name for getTitle.
 */
package com.elberex.results.screens

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.lazyInject
import com.elberex.core.services.Notifier
import com.elberex.rating.screens.RatingRowsAdapter
import com.elberex.results.R
import com.elberex.results.ResultsRouter
import com.elberex.results.services.KpiDto
import com.elberex.results.services.ResultsApiService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DecimalFormat
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * The KPI whose details to show.
 */
class KpiArguments(val id: Int) : ScreenArguments

/**
 * The KPI tab: the user's KPIs with their period and completion, one opening its details. With
 * KpiArguments, that KPI's details: its period, plan, fact and completion under its name.
 */
class KpiScreen @Inject constructor(
    presenter: KpiPresenter,
    view: KpiView,
    interactor: Interactor
) : Screen<ResultsRouter, KpiPresenter, KpiView, Interactor, KpiArguments>(presenter, view, interactor)

class KpiPresenter : ListPresenter<ResultsRouter, KpiView, Interactor, KpiArguments>(), CoroutineScope,
    OnComponentClickListener {

    private val apiService: ResultsApiService by lazyInject()
    /**
     * A SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        // Null when opened as the module root, since ResultsRouter sets the root without
        // arguments; that selects the list mode.
        val id = arguments?.id
        launch {
            try {
                if (id == null) view.setKpis(withContext(Dispatchers.IO) { apiService.getKpis() })
                else view.setKpi(withContext(Dispatchers.IO) { apiService.getKpi(id) })
            } catch (e: CancellationException) {
                // Rethrown so cancellation by destroy isn't reported as an error.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                // A null message falls back to the connection error text in the view.
                view.showError(e.message)
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Opens another KpiScreen, this time with KpiArguments.
        item.get<IdComponent>()?.let { router.startKpiScreen(it.id) }
    }

    override fun destroy() {
        // After this, anything launched in this scope starts cancelled.
        cancel()
    }
}

class KpiView : AndroidListView<KpiPresenter, RatingRowsAdapter>() {

    /**
     * Null until setKpi runs, so the list mode shows the subsection title.
     */
    private var name: String? = null

    override fun getLayoutId(): Int = R.layout.screen_rating_plain_list

    override fun getTitle(): String = name ?: context.getString(R.string.myresults_kpi_subsection_title)

    override fun createAdapter(): RatingRowsAdapter = RatingRowsAdapter(presenter)

    /**
     * The integer completion is filled into a string resource, so 87 gives that text with 87.
     */
    private fun percent(kpi: KpiDto) = context.getString(R.string.results_kpi_percent_text, kpi.completion)

    fun setKpis(kpis: List<KpiDto>) {
        // Each row keeps the KPI id in an IdComponent, which onComponentClick reads to open its
        // details.
        adapter.setItems(kpis.map {
            ComponentData {
                +IdComponent(it.id)
                +DescriptionComponent(it.period)
                +TitleComponent(it.name)
                +InfoComponent(percent(it))
            }
        })
    }

    fun setKpi(kpi: KpiDto) {
        name = kpi.name
        // setTitle changes the shown title now; name keeps it for later getTitle calls.
        setTitle(kpi.name)
        // At most two decimals and no trailing zeros or grouping: 1500.0 gives 1500, 3.1 gives
        // 3.1; the decimal sign follows the default locale.
        val number = DecimalFormat("0.##")
        // Four fixed label and value rows in this order; completion reuses the same percent text
        // as the list.
        adapter.setItems(listOf(
            R.string.results_kpi_period_text to kpi.period,
            R.string.results_kpi_plan_text to number.format(kpi.plan),
            R.string.results_kpi_fact_text to number.format(kpi.fact),
            R.string.results_kpi_completion_text to percent(kpi)
        ).map { (label, value) ->
            ComponentData {
                +TitleComponent(context.getString(label))
                +InfoComponent(value)
            }
        })
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
