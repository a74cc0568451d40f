package com.elberex.downloadable

/**
 * A file downloaded by its address alone.
 */
open class SimpleUrlDownloadable(override val url: String?, override val size: Long) : Downloadable() {

    /**
     * Whether the download counts in the size of the downloads shown to the user.
     */
    open fun neededForSizeCalculation(): Boolean = false
}
