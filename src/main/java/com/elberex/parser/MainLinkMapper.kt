package com.elberex.parser

import com.elberex.ElberexApp
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter
import com.elberex.message_chat.deeplinks.MessagesUrlConverter

/**
 * Maps a link of the web portal to the app's own link (`<portal>/<company>/<type>/<moduleId>/...`)
 * through the converter of its module type. A link already in the app's form (a company id first)
 * is kept; null when no converter takes the link.
 */
class MainLinkMapper {

    private val converters: List<UrlConverter> = listOf(MessagesUrlConverter())

    fun map(link: String): String? {
        val url = Url(link)
        if (url.pathSegments.firstOrNull()?.toIntOrNull() != null) return link
        val state = if ((BaseApp.getApplication() as ElberexApp).isCoreActivityShown) {
            ApplicationState.FOREGROUND
        } else {
            ApplicationState.BACKGROUND
        }
        return converters.firstOrNull { converter -> url.pathSegments.any(converter::forType) }
            ?.convert(url, state)?.stringUrl
    }
}
