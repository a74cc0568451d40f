package com.elberex.results.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.StringProvider

/**
 * What a link into the results module opens: the module, its tab and a KPI of it, and whether the
 * link comes from inside the app.
 */
class ResultsFormatterArguments(
    val moduleId: Int,
    val isInternal: Boolean = false,
    val tab: WebUrlConsts.Tab? = null,
    val kpi: Int? = null
)

/**
 * Builds the app's link into the results module:
 * `<portal>/<company>/results/<moduleId>[/<tab>[/<kpi>]][?internal=true]`.
 */
class ResultsFormatter {

    fun format(arguments: ResultsFormatterArguments): String {
        val assembly = BaseApp.getApplication().assembly
        val builder = StringBuilder(assembly.getInstance(StringProvider::class.java).webLink)
            .append('/').append(assembly.getInstance(CompanyIdProvider::class.java).get())
            .append("/results/").append(arguments.moduleId)
        arguments.tab?.let { tab ->
            builder.append('/').append(tab.segment)
            arguments.kpi?.let { builder.append('/').append(it) }
        }
        if (arguments.isInternal) builder.append("?internal=true")
        return builder.toString()
    }
}
