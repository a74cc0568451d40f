package com.elberex.downloadable

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Binder
import android.os.Build
import androidx.core.app.NotificationCompat
import com.elberex.R
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.objectstore.DaoProvider
import com.j256.ormlite.dao.Dao
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import java.io.File
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Downloads files into the app's downloads folder, keeps each one's status and shows its
 * notification, filled by the handler of the download's class (none: no notification).
 */
class DownloadServiceBinder : Binder() {

    private lateinit var context: Context
    private lateinit var fileDownloader: FileDownloader
    private lateinit var records: Dao<DownloadRecord, String>
    private val handlers = LinkedHashMap<Class<out Downloadable>, NotificationHandler>()

    fun init(context: Context, sslContext: SSLContext, trustManager: X509TrustManager, daoProvider: DaoProvider) {
        this.context = context
        val client = OkHttpClient.Builder().sslSocketFactory(sslContext.socketFactory, trustManager).build()
        val namingRule = object : NamingRule {
            override fun getFile(downloadable: Downloadable): File = File(
                context.getExternalFilesDir(DOWNLOADS_DIR) ?: File(context.filesDir, DOWNLOADS_DIR),
                NamingRule.fileName(downloadable.url)
            )
        }
        fileDownloader = FileDownloader(client, namingRule, DownloadLifecycleController.AlwaysActual())
        records = daoProvider.provideDao(DownloadRecord::class.java)
    }

    /**
     * Takes the place of the handler of the same class.
     */
    fun addNotificationHandler(handler: NotificationHandler) {
        handlers[handler.getDownloadableClass()] = handler
    }

    fun getStatus(downloadable: Downloadable): DownloadStatus =
        records.queryForId(downloadable.url.orEmpty())?.status ?: DownloadStatus.NONE

    fun download(downloadable: Downloadable) {
        val handler = handlers.values.firstOrNull { it.getDownloadableClass().isInstance(downloadable) }
        val builder = NotificationCompat.Builder(context, CHANNEL)
        handler?.createNotification(builder, downloadable)
        handler?.let { notify(downloadable, builder) }
        save(downloadable, DownloadStatus.DOWNLOADING)
        fileDownloader.downloadOne(downloadable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
                save(downloadable, DownloadStatus.ERROR)
                handler?.onDownloadError(builder, downloadable)
                handler?.let { notify(downloadable, builder) }
            }, {
                save(downloadable, DownloadStatus.DOWNLOADED)
                handler?.onDownloaded(builder, downloadable)
                handler?.let { notify(downloadable, builder) }
            })
    }

    /**
     * Removes the file and its status.
     */
    fun delete(downloadable: Downloadable) {
        File(fileDownloader.getFilePath(downloadable)).delete()
        records.deleteById(downloadable.url.orEmpty())
    }

    private fun save(downloadable: Downloadable, status: DownloadStatus) {
        records.createOrUpdate(DownloadRecord(downloadable.url.orEmpty(), fileDownloader.getFilePath(downloadable), status))
    }

    private fun notify(downloadable: Downloadable, builder: NotificationCompat.Builder) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.downloads_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        manager.notify(downloadable.id, builder.build())
    }

    private companion object {
        const val CHANNEL = "downloads"
        const val DOWNLOADS_DIR = "downloads"
    }
}
