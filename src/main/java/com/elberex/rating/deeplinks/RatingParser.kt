package com.elberex.rating.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.core.parser.ParsedData

/**
 * A badge (reward) and a user the rating link points to; each is null when the link has none.
 */
class RatingParsedData(deeplink: Deeplink, val badgeId: Int? = null, val userId: Int? = null) : ParsedData(deeplink)

/**
 * Reads `.../badges/<id>` and `.../users/<id>`, in any order; other segments are skipped.
 */
class RatingParser : LinkParser<RatingParsedData> {

    override fun parse(deeplink: Deeplink): RatingParsedData {
        var badgeId: Int? = null
        var userId: Int? = null
        var segment = deeplink.getNextSegmentOrNull()
        while (segment != null) {
            when (segment) {
                "badges" -> badgeId = deeplink.getNextSegmentOrNull()?.toIntOrNull()
                "users" -> userId = deeplink.getNextSegmentOrNull()?.toIntOrNull()
            }
            segment = deeplink.getNextSegmentOrNull()
        }
        return RatingParsedData(deeplink, badgeId, userId)
    }
}
