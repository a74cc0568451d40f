package com.elberex.commonresources.data.api

import com.elberex.downloadable.Downloadable

/**
 * An image the server gives by its address; it downloads as its original.
 */
class Image() : Downloadable() {

    /** The sizes an image can be shown in. */
    enum class Size { ORIGIN, MEDIUM, SMALL }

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

    override val url: String?
        get() = origin

    override val size: Long
        get() = 0
}
