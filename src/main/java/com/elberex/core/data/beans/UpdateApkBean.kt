package com.elberex.core.data.beans

/**
 * A build of the app to install: where to download it and its size in bytes.
 */
class UpdateApkBean {
    var url: String? = null
    var filesize: Long? = null
}
