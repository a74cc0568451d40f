package com.elberex.downloadable

/**
 * A file downloaded by its address alone.
 */
open class SimpleUrlDownloadable(override val url: String?, override val size: Long) : Downloadable() {

    /**
     * A file whose size is not known.
     */
    constructor(url: String?) : this(url, 0)

    /**
     * Whether the download counts in the size of the downloads shown to the user.
     */
    open fun neededForSizeCalculation(): Boolean = false
}
