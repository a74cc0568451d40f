package com.elberex.downloadable

/**
 * Where a download stands.
 */
enum class DownloadStatus {
    NONE,
    QUEUE,
    DOWNLOADING,
    PAUSED,
    DOWNLOADED,
    ERROR
}
