package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * The value given to one field of a task: text (or a file's address), or the chosen options
 * with a comment.
 */
class Answer(
    val value: String? = null,
    val comment: String? = null,
    @SerializedName("option_ids") val optionIds: List<Int>? = null
)
