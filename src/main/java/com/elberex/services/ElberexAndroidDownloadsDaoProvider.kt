/*
 * Passes the name "downloads" and the version 1 to BaseDaoProvider and lists DownloadRecord as its
 * only table.
 */
package com.elberex.services

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.downloadable.DownloadRecord

/**
 * The database of the app's downloads.
 */
class ElberexAndroidDownloadsDaoProvider(context: Context) : BaseDaoProvider(context, "downloads", null, 1) {

    override val tables: Array<Class<*>> = arrayOf(DownloadRecord::class.java)
}
