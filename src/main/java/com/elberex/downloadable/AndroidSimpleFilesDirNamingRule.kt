package com.elberex.downloadable

import android.content.Context
import java.io.File

/**
 * Downloads kept for good go to the app's files folder.
 */
class AndroidSimpleFilesDirNamingRule(private val context: Context) : NamingRule {

    override fun getFile(downloadable: Downloadable): File =
        File(context.filesDir, NamingRule.fileName(downloadable.url))

    fun getFilenameFromDownloadable(downloadable: Downloadable): String = getFile(downloadable).path
}
