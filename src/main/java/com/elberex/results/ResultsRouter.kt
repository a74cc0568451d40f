/*
 * Builds the results module's start stack from a deep link: the KPI list always goes to the root,
 * and a link whose next segments are the KPI tab and a number adds that KPI's details over it.
 * Both steps go into the screen buffer in that order. startKpiScreen also serves the KPI list for
 * opening details.
 */
package com.elberex.results

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.results.deeplinks.WebUrlConsts
import com.elberex.results.screens.KpiArguments
import com.elberex.results.screens.KpiScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Routes the results module: its KPI tab, and over it the KPI a link names (`.../kpi/<kpiId>`).
 */
class ResultsRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    override fun start(deeplink: Deeplink?) {
        addScreenToBuffer { setRoot(KpiScreen::class.java) }
        // Reads the segment after the module's; only the KPI tab goes on to read a KPI id.
        if (deeplink?.getNextSegmentOrNull() == WebUrlConsts.Tab.KPI.segment) {
            // A following segment that isn't a number, or none, leaves just the list.
            deeplink?.getNextSegmentOrNull()?.toIntOrNull()?.let { addScreenToBuffer { startKpiScreen(it) } }
        }
    }

    fun startKpiScreen(id: Int) {
        forward(KpiScreen::class.java, KpiArguments(id))
    }
}
