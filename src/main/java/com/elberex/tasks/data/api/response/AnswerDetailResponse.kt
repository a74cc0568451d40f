/*
 * Gson models of one answer's details: the answer with its status, time and comment, its task, and
 * each field with what was given.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * One answer with the values given to each field of its task.
 */
class AnswerDetailResponse(val answer: AnswerDetail) {

    class AnswerDetail(
        val id: Int,
        val task: Task,
        val status: String?,
        /** Seconds. */
        @SerializedName("created_at") val createdAt: Long,
        val comment: String?,
        val fields: List<Field>
    )

    class Task(
        val id: Int,
        val name: String?,
        @SerializedName("is_answers_limit_reached") val isAnswersLimitReached: Int?
    )

    /**
     * options lists what was offered and optionIds which of them were chosen.
     */
    class Field(
        val id: Int,
        val type: String?,
        val name: String,
        val value: String?,
        @SerializedName("file_size") val fileSize: Long?,
        @SerializedName("is_multiple_choice_allowed") val isMultipleChoiceAllowed: Int?,
        val comment: String?,
        val options: List<Option>?,
        @SerializedName("option_ids") val optionIds: List<Int>?
    )

    /**
     * Also used for the options of TaskResponseDto's form fields.
     */
    class Option(val id: Int, val answer: String)
}
