package com.elberex.discover.data

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

class DiscoverCategoryDto(
    val id: Int,
    val title: String?
)

/**
 * A video of the channel; duration is in seconds.
 */
class DiscoverMaterialDto(
    val id: Int,
    val title: String?,
    val description: String?,
    val image: Image?,
    val duration: Int,
    @SerializedName("category_id") val categoryId: Int,
    @SerializedName("comments_count") val commentsCount: Int,
    val url: String?
)

/**
 * A comment; createdAt is in seconds, parent is the comment it answers.
 */
class DiscoverCommentDto(
    val id: Int,
    val text: String?,
    @SerializedName("created_at") val createdAt: Long,
    val user: DiscoverCommentUserDto?,
    val parent: DiscoverCommentParentDto?,
    @SerializedName("is_mine") val isMine: Boolean
)

class DiscoverCommentUserDto(
    val id: Int,
    val name: String?,
    val image: Image?
)

class DiscoverCommentParentDto(
    val id: Int,
    val name: String?,
    val text: String?
)
