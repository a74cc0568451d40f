package com.elberex.downloadable

import java.io.File

/**
 * Where a download is written. The same address always gives the same file.
 */
interface NamingRule {

    fun getFile(downloadable: Downloadable): File

    companion object {

        /**
         * The address's last path segment after a hash of the whole address, e.g.
         * "1a2b3c4d_app.apk", so that files of the same name at other addresses do not meet.
         */
        fun fileName(url: String?): String {
            val path = url.orEmpty().substringBefore('?').substringBefore('#')
            return Integer.toHexString(url.orEmpty().hashCode()) + "_" + path.substringAfterLast('/')
        }
    }
}
