package com.elberex.downloadable

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The app's downloads run here; binding gives the one [DownloadServiceBinder].
 */
class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder = binder

    companion object {
        val binder = DownloadServiceBinder()
    }
}
