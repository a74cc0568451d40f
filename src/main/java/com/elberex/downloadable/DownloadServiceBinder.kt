/*
 * Runs downloads one at a time. download() queues a request, and next() starts the head of the
 * queue whenever nothing is running. Each status change is written to an ORM table keyed by the
 * address and announced to listeners. Progress comes from FileDownloader and is sampled and
 * delivered on the main thread. A finished file is unpacked, and only then marked downloaded. A
 * notification handler, picked by the download's class, fills the notification at start, end and
 * failure. init must run before any other call, since it sets the context, downloader and table.
 */
package com.elberex.downloadable

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Binder
import android.os.Build
import androidx.core.app.NotificationCompat
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.objectstore.DaoProvider
import com.j256.ormlite.dao.Dao
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Downloads files into the app's downloads folder one at a time, the others waiting in a queue,
 * keeps each one's status and shows its notification, filled by the handler of the download's
 * class (none: no notification). Requests carry the signed-in user's token, as the app's others do.
 */
class DownloadServiceBinder : Binder() {

    private lateinit var context: Context
    private lateinit var fileDownloader: FileDownloader
    private lateinit var records: Dao<DownloadRecord, String>
    /**
     * Kept in insertion order, so when several handlers match a download, the first one added
     * wins.
     */
    private val handlers = LinkedHashMap<Class<out Downloadable>, NotificationHandler>()
    private val queue = ArrayList<Downloadable>()
    /**
     * The download now running and the subscription that cancels it. It is null when idle, which
     * is what lets next() start another.
     */
    private var running: Pair<Downloadable, Disposable>? = null
    /**
     * Bytes written per address, kept only for the running download and removed when it finishes.
     */
    private val progress = HashMap<String, Long>()
    private val listeners = ArrayList<() -> Unit>()

    fun init(context: Context, sslContext: SSLContext, trustManager: X509TrustManager, daoProvider: DaoProvider) {
        this.context = context
        // Built from the app's shared OkHttpClient with the given SSL factory, so it keeps that
        // client's other settings.
        val client = BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java).newBuilder()
            .sslSocketFactory(sslContext.socketFactory, trustManager).build()
        val namingRule = object : NamingRule {
            // Files go under the app's external downloads folder, or under the internal files
            // folder when external storage is unavailable; names come from NamingRule.fileName.
            override fun getFile(downloadable: Downloadable): File = File(
                context.getExternalFilesDir(DOWNLOADS_DIR) ?: File(context.filesDir, DOWNLOADS_DIR),
                NamingRule.fileName(downloadable.url)
            )
        }
        fileDownloader = FileDownloader(client, namingRule, DownloadLifecycleController.AlwaysActual())
        records = daoProvider.provideDao(DownloadRecord::class.java)
        // A repeated init stops the running download and empties the queue; records already stored
        // keep their status.
        running?.second?.dispose()
        running = null
        queue.clear()
    }

    /**
     * Takes the place of the handler of the same class.
     */
    fun addNotificationHandler(handler: NotificationHandler) {
        handlers[handler.getDownloadableClass()] = handler
    }

    /**
     * The listener is told on the main thread whenever a download's status or progress changes.
     */
    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /**
     * A null address is looked up as an empty string; an address with no record gives NONE.
     */
    fun getStatus(downloadable: Downloadable): DownloadStatus =
        records.queryForId(downloadable.url.orEmpty())?.status ?: DownloadStatus.NONE

    /**
     * The bytes of the running download written so far.
     */
    fun getProgress(downloadable: Downloadable): Long = progress[downloadable.url.orEmpty()] ?: 0

    /**
     * Queues the download, before the waiting ones when first; the running one goes on.
     */
    fun download(downloadable: Downloadable, first: Boolean = false) {
        // Asking again for the running download changes nothing; a waiting one is moved rather
        // than queued twice.
        if (running?.first?.url == downloadable.url) return
        queue.removeAll { it.url == downloadable.url }
        // E.g. with the queue [A, B], downloading C with first gives [C, A, B], and without it [A,
        // B, C].
        queue.add(if (first) 0 else queue.size, downloadable)
        save(downloadable, DownloadStatus.QUEUE)
        next()
    }

    /**
     * Stops a running or waiting download; downloading it again starts it anew.
     */
    fun pause(downloadable: Downloadable) {
        // PAUSED is written only when something was actually stopped; a download that was neither
        // running nor waiting keeps its status.
        if (stop(downloadable)) save(downloadable, DownloadStatus.PAUSED)
    }

    /**
     * Stops the download and removes its file, what was unpacked beside it and its status.
     */
    fun delete(downloadable: Downloadable) {
        stop(downloadable)
        val path = fileDownloader.getFilePath(downloadable)
        File(path).delete()
        // Also removes a folder named after the file without its extension, e.g. "pack" beside
        // "pack.zip". A name without a dot gives the file's own path, which is already gone.
        File(path.substringBeforeLast(".")).deleteRecursively()
        records.deleteById(downloadable.url.orEmpty())
        // Listeners are told here because no save() runs on this path.
        listeners.toList().forEach { it() }
    }

    private fun stop(downloadable: Downloadable): Boolean {
        val waiting = queue.removeAll { it.url == downloadable.url }
        // Returns whether the download was waiting. Disposing the running one does not call its
        // error callback, so the next queued download is started here.
        if (running?.first?.url != downloadable.url) return waiting
        running?.second?.dispose()
        running = null
        next()
        return true
    }

    private fun next() {
        if (running != null || queue.isEmpty()) return
        val downloadable = queue.removeAt(0)
        // isInstance also matches subclasses of the handler's class.
        val handler = handlers.values.firstOrNull { it.getDownloadableClass().isInstance(downloadable) }
        val builder = NotificationCompat.Builder(context, CHANNEL)
        handler?.createNotification(builder, downloadable)
        // Without a handler no notification is posted, though the builder is still made.
        handler?.let { notify(downloadable, builder) }
        save(downloadable, DownloadStatus.DOWNLOADING)
        running = downloadable to fileDownloader.downloadOne(downloadable)
            .doOnComplete {
                // Unpacking runs on the IO thread before completion is passed on. A failed unpack
                // turns the completion into an error, so the download ends as ERROR instead of
                // DOWNLOADED.
                if (!downloadable.unpack(File(fileDownloader.getFilePath(downloadable)))) throw IOException("Cannot unpack")
            }
            .subscribeOn(Schedulers.io())
            .sample(PROGRESS_PERIOD_MS, TimeUnit.MILLISECONDS, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                progress[downloadable.url.orEmpty()] = it.read
                // Copied so that a listener may add or remove listeners while it is being called.
                listeners.toList().forEach { listener -> listener() }
            }, {
                // finish clears running before next(); otherwise next() would see a download still
                // running and start nothing.
                finish(downloadable, DownloadStatus.ERROR)
                handler?.onDownloadError(builder, downloadable)
                handler?.let { notify(downloadable, builder) }
                next()
            }, {
                finish(downloadable, DownloadStatus.DOWNLOADED)
                handler?.onDownloaded(builder, downloadable)
                handler?.let { notify(downloadable, builder) }
                next()
            })
    }

    private fun finish(downloadable: Downloadable, status: DownloadStatus) {
        running = null
        progress.remove(downloadable.url.orEmpty())
        save(downloadable, status)
    }

    private fun save(downloadable: Downloadable, status: DownloadStatus) {
        records.createOrUpdate(DownloadRecord(downloadable.url.orEmpty(), fileDownloader.getFilePath(downloadable), status))
        listeners.toList().forEach { it() }
    }

    private fun notify(downloadable: Downloadable, builder: NotificationCompat.Builder) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created before each post; creating an existing channel again is allowed
        // by Android.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.downloads_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // The download's id is used as the notification id, so downloads sharing an id, such as
        // the default 0, share one notification.
        manager.notify(downloadable.id, builder.build())
    }

    private companion object {
        const val CHANNEL = "downloads"
        const val DOWNLOADS_DIR = "downloads"
        const val PROGRESS_PERIOD_MS = 200L
    }
}
