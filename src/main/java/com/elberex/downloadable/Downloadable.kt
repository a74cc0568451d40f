package com.elberex.downloadable

import java.io.File

/**
 * Something to download: its address and its size in bytes (0 when unknown).
 */
abstract class Downloadable {

    abstract val url: String?

    abstract val size: Long

    /**
     * The download's id, e.g. the material's (0 when it has none).
     */
    open val id: Int
        get() = 0

    /**
     * What is downloaded, e.g. "info", "learning_programs", "info_material" ("" when not told).
     */
    open val type: String
        get() = ""

    /**
     * Readies the downloaded file for use, e.g. unpacks it; false when it cannot be.
     */
    open fun unpack(file: File): Boolean = true
}
