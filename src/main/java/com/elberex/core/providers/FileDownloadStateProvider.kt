package com.elberex.core.providers

import android.content.Context
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.downloadable.NamingRule
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Where the app keeps a downloaded file, in the app's external files, and whether it is there.
 */
@Singleton
class FileDownloadStateProvider @Inject constructor(private val context: Context) {

    fun getLocalFile(url: String): String =
        File(context.getExternalFilesDir(DOWNLOADS_DIR) ?: File(context.filesDir, DOWNLOADS_DIR), NamingRule.fileName(url)).path

    fun isDownloaded(localFile: String): Boolean = File(localFile).exists()

    fun getLocalFile(file: ApiFile): String = getLocalFile(file.url)

    fun isDownloaded(file: ApiFile): Boolean = isDownloaded(getLocalFile(file))

    private companion object {
        const val DOWNLOADS_DIR = "downloads"
    }
}
