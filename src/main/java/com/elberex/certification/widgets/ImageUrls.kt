package com.elberex.certification.widgets

/**
 * An image's origin is its address itself.
 */
internal val String.url: String?
    get() = this
