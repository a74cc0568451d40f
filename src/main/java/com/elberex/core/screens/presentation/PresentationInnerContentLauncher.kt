package com.elberex.core.screens.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

/**
 * A file a page links to (a document, a video) opens in an app that shows its type.
 */
class PresentationInnerContentLauncher(private val context: Context) : DownloadListener {

    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), mimetype))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
