package com.elberex.tasks.data.api.response

/**
 * An uploaded file: its address is the value of a file field.
 */
class FileUploadResponse(val id: Int, val url: String?)
