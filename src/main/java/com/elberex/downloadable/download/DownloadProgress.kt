package com.elberex.downloadable.download

/**
 * The bytes of a download written so far.
 */
class DownloadProgress(val read: Long)
