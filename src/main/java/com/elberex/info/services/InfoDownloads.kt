/*
 * Turns a downloadable's status in the download service into the text its row shows. It also tells
 * whether a finished download is older than the server's copy, by checking against the local file.
 */
package com.elberex.info.services

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.data.downloadable.InfoDownloadable
import java.io.File
import javax.inject.Inject

/**
 * How a package's tile or a material's row tells its download.
 */
class InfoDownloads @Inject constructor(
    private val binder: DownloadServiceBinder,
    private val fileStateProvider: FileDownloadStateProvider
) {

    /**
     * Both are looked up once from the app's assembly when the object is built, not injected.
     */
    private val strings = BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)
    private val units = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java).getSizeUnitList()

    /**
     * Downloaded, and the server's copy is newer.
     */
    fun isOutdated(downloadable: InfoDownloadable): Boolean = binder.getStatus(downloadable) == DownloadStatus.DOWNLOADED &&
        downloadable.isNewerThan(File(fileStateProvider.getLocalFile(downloadable.url.orEmpty())))

    fun getText(downloadable: InfoDownloadable): String = when (binder.getStatus(downloadable)) {
        DownloadStatus.NONE -> strings.getDownloadString(size(downloadable.size))
        DownloadStatus.QUEUE -> strings.getDownloadInQueueString()
        // While downloading, the text carries the bytes received so far and the total, both
        // formatted with the same units.
        DownloadStatus.DOWNLOADING -> strings.getDownloadingString(size(binder.getProgress(downloadable)), size(downloadable.size))
        DownloadStatus.PAUSED -> strings.getDownloadPausedString()
        DownloadStatus.DOWNLOADED ->
            if (isOutdated(downloadable)) strings.getUpdate() else strings.getDownloadedString(size(downloadable.size))
        DownloadStatus.ERROR -> strings.getProblemWithDownload()
    }

    private fun size(bytes: Long) = FileSizeUtils.readableFileSizeAdvertised(bytes, units)
}
