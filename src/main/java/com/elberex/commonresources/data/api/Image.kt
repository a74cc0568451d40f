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

    /**
     * The image whose original is this file.
     */
    constructor(file: ApiFile?) : this(file?.url)

    var small: ApiFile? = null

    var medium: ApiFile? = null

    /**
     * True when any size of the image has an address.
     */
    fun hasAnySize(): Boolean = hasOrigin() || !small?.url.isNullOrEmpty() || !medium?.url.isNullOrEmpty()

    fun hasOrigin(): Boolean = !origin.isNullOrEmpty()

    fun hasImage(): Boolean = hasOrigin()
}
