package com.elberex.core.services

import com.elberex.downloadable.Downloadable

/**
 * Hears the course of a download.
 */
interface DownloadProgressListener {

    fun onStart(downloadable: Downloadable)

    fun onQueued(downloadable: Downloadable)

    /**
     * The bytes downloaded so far.
     */
    fun onProgress(downloadable: Downloadable, progress: Int)

    fun onComplete(downloadable: Downloadable)

    fun onStop(downloadable: Downloadable)

    fun onRemove(downloadable: Downloadable)

    fun onError(downloadable: Downloadable, throwable: Throwable)
}
