package com.elberex.downloadable.download

import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

object DownloadableUtils {

    /**
     * The size in bytes the server gives for the file at the address (Content-Length of a HEAD
     * request); an error when it gives none.
     */
    @JvmStatic
    fun getFileSizeFromUrl(okHttpClient: OkHttpClient, url: String?): Single<Long> = Single.fromCallable {
        okHttpClient.newCall(Request.Builder().url(url.orEmpty()).head().build()).execute().use { response ->
            val size = response.header("Content-Length")?.toLongOrNull()
            if (!response.isSuccessful || size == null) throw IOException("No size for $url")
            size
        }
    }
}
