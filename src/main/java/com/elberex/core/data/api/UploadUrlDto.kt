package com.elberex.core.data.api

/**
 * Where the server keeps a build, with its size in bytes when the server knows it.
 */
class UploadUrlDto(val url: String, var filesize: Long?)
