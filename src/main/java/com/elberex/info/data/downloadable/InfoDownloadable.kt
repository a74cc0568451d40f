package com.elberex.info.data.downloadable

import com.elberex.downloadable.Downloadable

/**
 * The package of a category: an interactive catalog (an html zip) or documents.
 */
class InfoDownloadable(
    override val url: String?,
    override val size: Long,
    private val interactive: Boolean = false
) : Downloadable() {

    fun isInteractive(): Boolean = interactive
}
