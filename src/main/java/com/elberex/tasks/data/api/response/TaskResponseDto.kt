/*
 * Gson model of a task with its form, both as loaded for the form and as returned after an answer;
 * TaskProcessInteractor turns its fields into form items.
 */
package com.elberex.tasks.data.api.response

import com.google.gson.annotations.SerializedName

/**
 * A task with the fields of its answer form; the flags are 1 when set.
 */
class TaskResponseDto(
    val id: Int,
    val name: String?,
    val description: String?,
    @SerializedName("is_check_required") val isCheckRequired: Int?,
    @SerializedName("is_answers_limit_reached") val isAnswersLimitReached: Int?,
    @SerializedName("answers_limit_type") val answersLimitType: String?,
    @SerializedName("successful_completion_text") val successfulCompletionText: String?,
    @SerializedName("submit_for_review_text") val submitForReviewText: String?,
    val fields: List<FieldDto>?
) {

    /**
     * A type of "multiple_choice" makes this a choice field with options; fields of other types
     * are answered with text.
     */
    class FieldDto(
        val id: Int,
        val name: String?,
        val type: String?,
        @SerializedName("is_multiple_choice_allowed") val isMultipleChoiceAllowed: Int?,
        val options: List<AnswerDetailResponse.Option>?
    )
}
