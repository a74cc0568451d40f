package com.elberex.authorization.services

import android.net.Uri

/**
 * Recognises the redirect that ends an outside sign-in and reads what it carries.
 */
class WebUrlHandler(private val redirectUri: String) {

    fun checkDomain(url: String): Boolean = url.startsWith(redirectUri)

    fun getQueryParams(url: String): Map<String, Any> =
        Uri.parse(url).let { uri -> uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() } }

    fun getContentUri(uri: String): String = uri
}

object AuthHandlerFactory {

    /**
     * Every sign-in type here ends with a redirect carrying query params.
     */
    fun getHandler(redirectUri: String, type: String): WebUrlHandler? = WebUrlHandler(redirectUri)
}

object MinorErrorsChecker {

    /**
     * A page's icon failing to load is minor.
     */
    fun isNotMinorErrorUrl(url: String): Boolean = !url.endsWith("favicon.ico")
}
