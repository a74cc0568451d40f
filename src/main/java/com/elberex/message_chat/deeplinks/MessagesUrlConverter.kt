/*
 * Rewrites internal "messages" URLs into web URLs for the messages module. forType accepts only
 * the "messages" segment. convert tests the URL against patterns in order, and the first match
 * chooses the last path segment: feed for messages/feed, contacts for messages/support, messages
 * for messages/news or bare messages. Anything else gives null.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

internal class MessagesUrlConverter : UrlConverter(
  MESSAGES
) {

  companion object {
    private const val MESSAGES = "messages"
  }

  override fun forType(segment: String): Boolean {
    return segment == MESSAGES
  }

  override fun convert(url: Url, state: ApplicationState): Url? {
    return if (url.like("messages/feed")) {
      Url(webUrl).apply {
        addPathSegments(
          type,
          supportConfiguration?.id.toString(),
          "feed"
        )
        // Unless the app was killed, the clear-stack query is added; the same rule repeats in each
        // branch.
        if (state != ApplicationState.KILLED_APP) addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
      }
    } else if (url.like("messages/support")) {
      Url(webUrl).apply {
        addPathSegments(
          type,
          supportConfiguration?.id.toString(),
          "contacts"
        )
        if (state != ApplicationState.KILLED_APP) addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
      }
    } else if (
      url.like("messages/news") ||
      url.like(MESSAGES)
    ) {
      Url(webUrl).apply {
        addPathSegments(
          type,
          supportConfiguration?.id.toString(),
          "messages"
        )
        if (state != ApplicationState.KILLED_APP) addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
      }
    } else {
      null
    }
  }
}
