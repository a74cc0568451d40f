/*
 * Gson models of a page of answers, in the BaseElberexBean wrapper, with the pagination meta
 * declared in TasksResponse.kt.
 */
package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.annotations.SerializedName

/**
 * A page of the user's answers, newest first.
 */
class AnswersResponse : BaseElberexBean<AnswersResponse.Answers, Any>() {

    class Answers(val answers: List<AnswerItemDto>?, val meta: MetaAnswers)

    /**
     * The status-change and comment flags are nullable Ints, as the server sends them.
     */
    class AnswerItemDto(
        val id: Int,
        val status: String?,
        val task: Task,
        /** Seconds. */
        @SerializedName("created_at") val createdAt: Long,
        @SerializedName("has_status_changed") val hasStatusChanged: Int?,
        @SerializedName("has_comment") val hasComment: Int?
    )

    class Task(val id: Int, val name: String?)
}
