package com.elberex.core.services

import com.elberex.downloadable.Downloadable

/**
 * Several downloads as one: loaded when each of them is.
 */
class ListDownloadable(val items: List<Downloadable>) : Downloadable() {

    override val url: String? = null

    override val size: Long
        get() = items.sumOf { it.size }
}
