/*
 * Holds a parsed messages deeplink and the tab it selects, MESSAGES when none is given.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

internal class MessagesParsedUrlData(
  deeplink: Deeplink,
  val tab: WebUrlConsts.Tab = WebUrlConsts.Tab.MESSAGES
) : ParsedData(deeplink)
