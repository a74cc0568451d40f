package com.elberex.commonresources.data.api

/**
 * A file the server gives by its address, with its size in bytes.
 */
class ApiFile(val url: String, val size: Long) {

    companion object {
        /** True when there is no address. */
        @JvmStatic
        fun isEmpty(url: String?): Boolean = url.isNullOrEmpty()
    }
}
