package com.elberex.downloadable

/**
 * Something to download: its address and its size in bytes (0 when unknown).
 */
abstract class Downloadable {

    abstract val url: String?

    abstract val size: Long
}
