package com.elberex.downloadable.download

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NamingRule
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Downloads a file over HTTP into the place its naming rule gives, reporting the bytes written.
 */
class FileDownloader(
    private val okHttpClient: OkHttpClient,
    private val namingRule: NamingRule,
    private val lifecycleController: DownloadLifecycleController
) {

    fun getFilePath(downloadable: Downloadable): String = namingRule.getFile(downloadable).path

    /**
     * Emits the bytes written after each chunk and completes when the file is whole. The file is
     * written in place, so an unfinished one stays shorter than the download. Ends with an error
     * when the server refuses, the connection breaks or the download is no longer actual.
     */
    fun downloadOne(downloadable: Downloadable): Observable<DownloadProgress> = Observable.create { emitter ->
        val call = okHttpClient.newCall(Request.Builder().url(downloadable.url.orEmpty()).build())
        emitter.setCancellable { call.cancel() }
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${downloadable.url}")
                val file = namingRule.getFile(downloadable)
                file.parentFile?.mkdirs()
                val buffer = ByteArray(BUFFER_SIZE)
                var read = 0L
                response.body!!.byteStream().use { input ->
                    file.outputStream().use { output ->
                        while (!emitter.isDisposed) {
                            if (!lifecycleController.isActual(downloadable)) {
                                throw IOException("The download is no longer actual")
                            }
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            read += count
                            emitter.onNext(DownloadProgress(read))
                        }
                    }
                }
            }
            emitter.onComplete()
        } catch (e: IOException) {
            // After a dispose nobody listens any more, so the error is dropped.
            emitter.tryOnError(e)
        }
    }

    private companion object {
        const val BUFFER_SIZE = 8192
    }
}
