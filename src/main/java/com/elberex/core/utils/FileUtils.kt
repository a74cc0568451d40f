package com.elberex.core.utils

import android.content.Context
import android.net.Uri
import java.io.File

object FileUtils {

    /**
     * The file behind a file or content uri; a content uri gives a file of the app's cache named
     * after its last path segment.
     */
    fun getFile(context: Context, uri: Uri): File =
        if (uri.scheme == null || uri.scheme == "file") File(uri.path.orEmpty())
        else File(context.cacheDir, uri.lastPathSegment.orEmpty())

    /**
     * The app's folder on the external storage (its internal files folder when there is none).
     */
    fun getExternalApplicationFolder(context: Context): String =
        (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
}
