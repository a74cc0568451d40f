/*
 * Resolves the info module's download-related texts from Android string resources, using a Context
 * taken from the application assembly when the instance is built. Each getter formats one
 * resource, some with a size string passed in.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.string
import com.elberex.info.R
import javax.inject.Singleton

@Singleton
class InfoStringProvider {

    /**
     * Looked up once at construction, so the assembly must be ready before this provider is
     * created.
     */
    private val context: Context =
        BaseApp.getApplication().getAssembly().getInstance(Context::class.java)

    fun getDownloadString(total: String): String =
        context.string(R.string.info_download_text, total)

    fun getDownloadPausedString(): String =
        context.string(R.string.common_downloads_on_pause_text)

    fun getDownloadInQueueString(): String =
        context.string(R.string.common_download_status_queue)

    fun getDownloadedString(total: String): String =
        context.string(R.string.info_downloaded_text, total)


    /**
     * Joins the two sizes around the uppercased from text, e.g. "12 MB" and "40 MB" give "12 MB",
     * that text, then "40 MB"; a null downloaded is printed as null.
     */
    fun getDownloadingString(downloaded: String?, total:String): String {
        return "$downloaded ${context.string(R.string.common_from_text).toUpperCase()} $total"
    }

    fun getProblemWithDownload(): String =
        context.string(R.string.common_downloads_problem_with_download_error)

    fun getProblemNoSpace(): String =
        context.string(R.string.common_downloads_no_free_space_on_device_error)

    fun getUpdate(): String =
        context.string(R.string.common_update_button)

}
