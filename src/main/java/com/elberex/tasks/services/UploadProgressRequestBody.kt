/*
 * Reads the whole stream into memory, reports that size as the length, and writes it in 8192-byte
 * pieces, reporting the percent written after each piece.
 */
package com.elberex.tasks.services

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.InputStream

/**
 * A file's body for an upload that tells the listener how much of it has been written.
 */
class UploadProgressRequestBody(
    private val contentType: MediaType?,
    private val input: InputStream,
    private val listener: ProgressListener
) : RequestBody() {

    interface ProgressListener {
        fun onProgress(percent: Int)
    }

    /**
     * Filled on first use by contentLength or writeTo, and the stream is closed once read.
     */
    private val bytes by lazy { input.use { it.readBytes() } }

    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        var written = 0
        while (written < bytes.size) {
            val count = minOf(SEGMENT_SIZE, bytes.size - written)
            sink.write(bytes, written, count)
            written += count
            // Example: 20000 bytes are written as 8192, 8192 and 3616, reporting 40, 81 and 100.
            // An empty body writes and reports nothing.
            listener.onProgress(written * 100 / bytes.size)
        }
    }

    private companion object {
        const val SEGMENT_SIZE = 8192
    }
}
