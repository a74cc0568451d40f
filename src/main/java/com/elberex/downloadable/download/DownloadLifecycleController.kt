package com.elberex.downloadable.download

import com.elberex.downloadable.Downloadable

/**
 * Tells a running download whether it is still wanted; one that is not is stopped.
 */
interface DownloadLifecycleController {

    fun isActual(downloadable: Downloadable): Boolean

    /**
     * Every download runs to its end.
     */
    class AlwaysActual : DownloadLifecycleController {
        override fun isActual(downloadable: Downloadable): Boolean = true
    }
}
