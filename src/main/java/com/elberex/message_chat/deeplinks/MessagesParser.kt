/*
 * Turns a messages deeplink into a tab by reading its next path segment. No segment keeps the
 * default MESSAGES tab; "feed" and "contacts" select FEED and CONTACTS, and any other segment
 * falls back to MESSAGES.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

internal class MessagesParser : LinkParser<MessagesParsedUrlData> {

  // ------------- PUBLIC METHODS ----------------

  override fun parse(deeplink: Deeplink): MessagesParsedUrlData {
    val nextSegment = deeplink.getNextSegmentOrNull()

    return if (nextSegment == null) {
      MessagesParsedUrlData(deeplink)
    } else {
      MessagesParsedUrlData(
        deeplink,
        when (nextSegment) {
          "feed" -> WebUrlConsts.Tab.FEED
          "contacts" -> WebUrlConsts.Tab.CONTACTS
          else -> WebUrlConsts.Tab.MESSAGES
        }
      )
    }
  }

}
