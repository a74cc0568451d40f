/*
 * Supplies the update presenter with data. getLastBuild fetches the newest build description from
 * the API. The other calls pass through to UpdateContextInteractorService for connectivity,
 * install permission, download, progress listeners and file state. The API service is taken lazily
 * from the application assembly, and getLastBuild takes the company id provider and the HTTP
 * client from it as well. getCurrentProgressMB turns a percentage of the file size into a readable
 * size.
 */
package com.elberex.core.screens.update_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.UploadUrlDto
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.screens.update_screen.services.UpdateApiServices
import com.elberex.core.screens.update_screen.services.UpdateContextInteractorService
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.download.DownloadableUtils
import com.elberex.screens.types.base.interactor.Interactor
import okhttp3.OkHttpClient
import javax.inject.Inject

class UpdateInteractor @Inject constructor(
    private val contextInteractorService: UpdateContextInteractorService
) : Interactor() {

    /**
     * The service is resolved on first access, so the application assembly must be ready before
     * getLastBuild runs.
     */
    private val api: UpdateApiServices by lazy {
        BaseApp.getApplication().assembly.getInstance(UpdateApiServices::class.java)
    }

    fun getLastBuild(
        emitter: EmitListener<UploadUrlDto>,
        isMarket: Boolean,
        isUnitedBuild: Boolean
    ) {
        // The block's final value, the build, is what runCoroutineWithEmitter gets for the
        // emitter.
        runCoroutineWithEmitter(emitter) {
            val build = api.getLastBuild(
                BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get(),
                isMarket,
                isUnitedBuild
            ).success
            // No size from the server: ask the download URL for it
            if (build.filesize ?: 0L <= 0L) {
                // blockingGet holds the coroutine's thread until the size request finishes, and an
                // error from that request is thrown out of the block.
                build.filesize = DownloadableUtils.getFileSizeFromUrl(
                    BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
                    build.url
                ).blockingGet()
            }
            build
        }
    }

    fun isConnectedWifi() = contextInteractorService.isConnectedWifi()

    fun update(url: String?, fileSize: Long) = contextInteractorService.update(url, fileSize)

    fun canInstallApp() = contextInteractorService.canInstallApp()

    fun registerDownloadProgressListener(progressListener: DownloadProgressListener?) {
        contextInteractorService.registerDownloadProgressListener(progressListener)
    }

    fun unregisterDownloadProgressListener(progressListener: DownloadProgressListener?) {
        contextInteractorService.unregisterDownloadProgressListener(progressListener)
    }

    fun isOnline(): Boolean = contextInteractorService.isOnline()

    fun getUpdateFileState(url: String?, size: Long) = contextInteractorService.getUpdateFileState(url, size)

    /**
     * size is divided by 100 before the multiplication. For example, size 5_000_000 and progress
     * 40 give 50_000 * 40 = 2_000_000 bytes, which FileSizeUtils then formats.
     */
    fun getCurrentProgressMB(progress: Int, size: Long) = FileSizeUtils.readableFileSize(size/100*progress)
}
