package com.elberex.attestation.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.StringProvider

/**
 * What a link into the evaluations module opens: the module, its tab (tests when none is given),
 * a test or survey of it, and whether the link comes from inside the app.
 */
class AttestationFormatterArguments(
    val id: Int,
    val category: AttestationCategory? = null,
    val materialId: Int? = null,
    val isInternal: Boolean = false,
    val oqMessageId: Int? = null
)

/**
 * Builds the app's link into the evaluations module:
 * `<portal>/<company>/evaluations/<id>[/<tab>[/<materialId>]][?internal=true][&oq_message=<id>]`.
 */
class AttestationFormatter {

    fun format(arguments: AttestationFormatterArguments): String {
        val assembly = BaseApp.getApplication().assembly
        val builder = StringBuilder(assembly.getInstance(StringProvider::class.java).webLink)
            .append('/').append(assembly.getInstance(CompanyIdProvider::class.java).get())
            .append("/evaluations/").append(arguments.id)
        if (arguments.category != null || arguments.materialId != null) {
            builder.append('/').append((arguments.category ?: AttestationCategory.TESTS).segment)
            arguments.materialId?.let { builder.append('/').append(it) }
        }
        val queries = ArrayList<String>()
        if (arguments.isInternal) queries.add("internal=true")
        arguments.oqMessageId?.let { queries.add("oq_message=$it") }
        if (queries.isNotEmpty()) builder.append('?').append(queries.joinToString("&"))
        return builder.toString()
    }
}
