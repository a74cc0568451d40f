/*
 * Binds to DownloadService and, once connected, keeps its binder, initialises it with the app's
 * SSLContext, X509TrustManager and a DAO provider, and then passes it to the caller's callback.
 */
package com.elberex.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.elberex.core.app.BaseApp
import com.elberex.downloadable.DownloadService
import com.elberex.downloadable.DownloadServiceBinder
import javax.inject.Singleton
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

@Singleton
class DownloadServiceProvider(val context: Context) {

    /**
     * Null until the first successful connection; a disconnect does not reset it.
     */
    var service: DownloadServiceBinder? = null
        private set

    fun init(callback: (DownloadServiceBinder) -> Unit) {
        val intent = Intent(context, DownloadService::class.java)

        // BIND_AUTO_CREATE creates the service if it is not running; each call to init makes a new
        // binding.
        context.bindService(intent, object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                // nothing
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // A binder of any other type is ignored, so the callback never runs for it.
                if (service !is DownloadServiceBinder) {
                    return
                }
                this@DownloadServiceProvider.service = service
                service.init(
                    context,
                    BaseApp.getApplication().assembly.getInstance(SSLContext::class.java),
                    BaseApp.getApplication().assembly.getInstance(X509TrustManager::class.java),
                    ElberexAndroidDownloadsDaoProvider(context)
                )

                callback(service)
            }
        }, Context.BIND_AUTO_CREATE)
    }
}
