package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * A user's place in a rating; updatedAt in seconds, order from 1 at the top.
 */
class RatingDto(
    val id: Int,
    val name: String,
    val points: Int,
    val image: Image?,
    @SerializedName("updated_at") val updatedAt: Long,
    val order: Int
)

/**
 * A rating and its users.
 */
class RatingListDto(val id: Int, val title: String?, val users: List<RatingDto>)

/**
 * How points are earned in a rating; a test, survey or KPI condition names its module and item.
 */
class ConditionDto(
    val title: String,
    val points: Int,
    val type: String?,
    @SerializedName("module_id") val moduleId: Int?,
    @SerializedName("item_id") val itemId: Int?
)

/**
 * A user's points in a rating and what they were given for; dates in seconds.
 */
class DetalizationDto(val user: RatingDto, val history: List<HistoryDto>) {
    class HistoryDto(val title: String, val points: Int, val date: Long)
}

