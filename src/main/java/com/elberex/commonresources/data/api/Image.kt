package com.elberex.commonresources.data.api

/**
 * An image the server gives by its address.
 */
class Image() {

    /**
     * The address of the image in its original size.
     */
    var origin: String? = null

    constructor(origin: String?) : this() {
        this.origin = origin
    }

    fun hasOrigin(): Boolean = !origin.isNullOrEmpty()
}
