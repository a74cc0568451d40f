package com.elberex.results.deeplinks

/**
 * The parts of the results module's links.
 */
object WebUrlConsts {

    enum class Tab(val segment: String) { KPI("kpi") }
}
