package com.elberex.message_chat.data.api

import com.google.gson.annotations.SerializedName

/**
 * A post of the news feed; date in seconds. Only its author may edit it.
 */
class NewsBean(
    val id: Int,
    val author: String?,
    val text: String,
    val date: Long,
    @SerializedName("comments_count") val commentsCount: Int,
    @SerializedName("is_editable") val isEditable: Boolean
)

/**
 * A comment on a message or a post; date in seconds.
 */
class CommentBean(val id: Int, val author: String?, val text: String, val date: Long)
