package com.elberex.core.parser

/**
 * The part of a link that a module reads, segment by segment.
 */
class Deeplink(private val segments: List<String>) {

    private var position = 0

    fun getNextSegmentOrNull(): String? = segments.getOrNull(position)?.also { position++ }
}
