package com.elberex.downloadable

import android.content.Context
import java.io.File

/**
 * Downloads go to the app's external cache folder.
 */
class AndroidExternalCacheFilesDirNamingRule(private val context: Context) : NamingRule {

    override fun getFile(downloadable: Downloadable): File =
        File(context.externalCacheDir ?: context.cacheDir, NamingRule.fileName(downloadable.url))
}
