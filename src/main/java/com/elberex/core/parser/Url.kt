package com.elberex.core.parser

import android.net.Uri

/**
 * A link that can be read by path segment and extended with segments and queries.
 */
class Url(url: String) {

    private var uri: Uri = Uri.parse(url)

    val stringUrl: String
        get() = uri.toString()

    val pathSegments: List<String>
        get() = uri.pathSegments

    fun addQuery(key: String, value: Any) {
        uri = uri.buildUpon().appendQueryParameter(key, value.toString()).build()
    }

    fun addPathSegments(vararg segments: String) {
        val builder = uri.buildUpon()
        segments.forEach { builder.appendPath(it) }
        uri = builder.build()
    }

    /**
     * True when the path ends with the pattern's segments, e.g. "messages/feed".
     */
    fun like(pattern: String): Boolean {
        val wanted = pattern.trim('/').split('/')
        return pathSegments.size >= wanted.size && pathSegments.takeLast(wanted.size) == wanted
    }
}
