package com.elberex.downloadable

import androidx.core.app.NotificationCompat

/**
 * Fills the notification of a download of its class: when it starts, ends or fails.
 */
interface NotificationHandler {

    fun getDownloadableClass(): Class<out Downloadable>

    fun createNotification(builder: NotificationCompat.Builder, downloadable: Downloadable)

    fun onDownloaded(builder: NotificationCompat.Builder, downloadable: Downloadable)

    fun onDownloadError(builder: NotificationCompat.Builder, downloadable: Downloadable)
}
