/*
 * Server shape of a competency test question and its options, each option holding a text answer or
 * an image answer. The flags allow_randomize_answers and correct arrive as integers rather than
 * booleans.
 */
package com.elberex.attestation.data.dto.competencies

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

class CompetenciesQuestionsDto(
    val id: Int,
    val question: String?,
    val type: String?,
    @SerializedName("allow_randomize_answers") val allowRandomizeAnswers: Int,
    val options: List<Option>
) {

    /**
     * correct is an Int from the server, unlike the Boolean in CompetenciesStatisticUserAnswer.
     */
    class Option(
        val id: Int,
        @SerializedName("mcq_answer") val mcqAnswer: String?,
        @SerializedName("image_answer") val imageAnswer: Image?,
        val correct: Int
    )

    companion object {
        const val TYPE_MCQ = "mcq"
        const val TYPE_IMAGE = "image"
    }
}

/**
 * The questions of one attempt; timestamp (seconds) is when the server started it.
 */
class CompetenciesQuestionsResponse(val timestamp: Long, val questions: List<CompetenciesQuestionsDto>)
