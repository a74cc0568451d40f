/*
 * Reports connectivity and install permission to the update screen and downloads the update APK.
 * `update` starts a download through a shared `FileDownloader`. `getUpdateFileState` asks that
 * same downloader for the file path, so the state it reports refers to the file a download writes.
 * `apkDownloadDisposable` is shared state: it is non-null while a download is running, and it is
 * cleared when the stream ends. Progress, errors and completion go on the main thread to the one
 * listener that is registered.
 */
package com.elberex.core.screens.update_screen.services

import android.content.Context
import android.os.Build
import android.provider.Settings

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.update_screen.UpdateFileState
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.AndroidExternalCacheFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.android.module.interactor.ContextInteractorService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class UpdateContextInteractorService(
        private val networkStateManager: NetworkStateProvider
) : ContextInteractorService(BaseApp.getApplication().assembly.getInstance(Context::class.java)) {

    /**
     * When non-null, `getUpdateFileState` reports the download as in progress and `downloadApp`
     * refuses to start another.
     */
    private var apkDownloadDisposable: Disposable? = null

    private val apkDownlodHandler = FileDownloader(
            BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
            AndroidExternalCacheFilesDirNamingRule(context),
            DownloadLifecycleController.AlwaysActual()
    )

    /**
     * Holds only one listener, so registering a listener replaces the previous one.
     */
    private var progressListener: DownloadProgressListener? = null

    fun isConnectedWifi(): Boolean = networkStateManager.isConnectedWifi()

    fun canInstallApp(): Boolean
    {
        // From Lollipop on, the method returns true without reading the setting.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return true

        try {
            return Settings.Secure.getInt(context.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS) == 1
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        // A missing setting also counts as installing allowed.
        return true
    }

    fun registerDownloadProgressListener(listener: DownloadProgressListener?) {
        progressListener = listener
    }

    fun unregisterDownloadProgressListener(listener: DownloadProgressListener?) {
        // Clears whatever listener is held, even if it differs from the argument.
        progressListener = null
    }

    fun isOnline(): Boolean = networkStateManager.isConnected()

    fun getUpdateFileState(url: String?, size: Long): UpdateFileState {
        val isDownloading = apkDownloadDisposable != null
        // Built the same way as in `downloadApp`, so the path lookup gets the same inputs as the
        // download does.
        val downloadable = object : SimpleUrlDownloadable(url, size) {
            override fun neededForSizeCalculation() = true
        }
        val path = apkDownlodHandler.getFilePath(downloadable)
        // Only an existing file of the exact size counts as downloaded. A partial file is
        // shorter, so it does not count.
        val isDownloaded = File(path).exists() && File(path).length() == size
        return UpdateFileState(isDownloaded, isDownloading, path)
    }

    private fun downloadApp(url: String?, size: Long) {
        // A second call while a download is running returns without starting anything.
        if (apkDownloadDisposable != null) return
        val downloadable = object : SimpleUrlDownloadable(url, size) {
            override fun neededForSizeCalculation() = true
        }
        // `throttleFirst` passes a progress event and then drops the others that come within 10
        // ms, which limits listener calls. `doFinally` clears the field on completion, error or
        // disposal, so a later `update` can start again.
        apkDownloadDisposable = apkDownlodHandler.downloadOne(downloadable)
                .throttleFirst(10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { apkDownloadDisposable = null }
                .subscribe({
                    // Passes the bytes read so far, narrowed to `Int`.
                    progressListener?.onProgress(downloadable, it.read.toInt())
                }, {
                    progressListener?.onError(downloadable, it)
                }, {
                    progressListener?.onComplete(downloadable)
                })
    }

    fun update(url: String?, fileSize: Long) {
        downloadApp(url, fileSize)
    }

}
