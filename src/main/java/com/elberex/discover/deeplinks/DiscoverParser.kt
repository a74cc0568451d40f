package com.elberex.discover.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

/**
 * Reads the video id, the segment after the module id (".../discovers/{moduleId}/{videoId}").
 */
class DiscoverParser : LinkParser<DiscoverParsedData> {

    override fun parse(deeplink: Deeplink): DiscoverParsedData =
        DiscoverParsedData(deeplink, deeplink.getNextSegmentOrNull()?.toIntOrNull())
}
