/*
 * Extends ContextInteractorService with helpers that fetch app-wide providers from the BaseApp
 * assembly on each call rather than keeping them. The screenshot writer uses the inherited context
 * both for the folder location and for the gallery insert.
 */
package com.elberex.learningprograms.services

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.services.ListDownloadable
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.FileUtils
import com.elberex.downloadable.Downloadable
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Saves a Bitmap screenshot as a JPEG under ".screenshots" and adds it to the device gallery;
 * tells whether the app is online and whether a material's files are downloaded.
 */
class LearningProgramsContextInteractorService @Inject constructor(@AppContext context: Context)
    : ContextInteractorService(context) {
    /**
     * Names screenshots by local time to the second, so two saves within one second share a file
     * name and the later one overwrites the earlier.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())

    fun isOnline(): Boolean = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java).isConnected()

    /**
     * Recurses through ListDownloadable children, so a list is loaded only if every item is; an
     * empty list counts as loaded because all returns true on no items.
     */
    fun isLoaded(downloadable: Downloadable): Boolean = if (downloadable is ListDownloadable) {
        downloadable.items.all { isLoaded(it) }
    } else {
        val files = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
        // A single item with no url is treated as loaded; otherwise the provider checks the file
        // mapped from its url.
        downloadable.url?.let { files.isDownloaded(files.getLocalFile(it)) } ?: true
    }

    fun saveScreenshot(screenshot: Any?) {
        // Null or non-Bitmap input is ignored.
        if (screenshot is Bitmap) {
            val folder = FileUtils.getExternalApplicationFolder(context) + "/.screenshots/"
            File(folder).mkdirs()

            val file = File(folder, "${simpleDateFormat.format(Date())}.jpg")

            try {
                FileOutputStream(file).use { stream ->
                    screenshot.compress(Bitmap.CompressFormat.JPEG, 85, stream)
                    stream.flush()
                }

                // The stream is closed before the gallery insert, and the bitmap is recycled only
                // after both steps succeed, so callers must not use it afterwards.
                MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, file.name)

                screenshot.recycle()
            } catch (e: Exception) {
                // On failure any partial file is removed; the bitmap is not recycled on this path.
                e.printStackTrace()

                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }
}
