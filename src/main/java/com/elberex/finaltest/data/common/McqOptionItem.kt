package com.elberex.finaltest.data.common

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * What the user did with one item of a question, as sent at the end of a test: a choice (checked
 * or not) or the text of an open answer.
 */
class McqOptionItem private constructor(
    val id: Int,
    val image: Image?,
    val answer: String?,
    @SerializedName("is_correct") val isCorrect: Boolean?,
    val checked: Boolean?,
    @SerializedName("user_answer") val userAnswer: String?
) {

    constructor(image: Image?, answer: String?, isCorrect: Boolean, id: Int, checked: Boolean) :
        this(id, image, answer, isCorrect, checked, null)

    constructor(id: Int, userAnswer: String?) : this(id, null, null, null, null, userAnswer)
}
