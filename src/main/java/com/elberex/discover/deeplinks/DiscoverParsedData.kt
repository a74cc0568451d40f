package com.elberex.discover.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * videoId is null when the link names no video.
 */
class DiscoverParsedData(deeplink: Deeplink, val videoId: Int?) : ParsedData(deeplink)
