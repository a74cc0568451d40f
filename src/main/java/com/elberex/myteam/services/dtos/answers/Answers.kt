package com.elberex.myteam.services.dtos.answers

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.synchronization.synchronizer.validation.Optional

/**
 * An employee's answers to a test or interview, question by question.
 */
class AnswersResponse : BaseElberexBean<List<QuestionDto>, Any>() {
    override fun getSuccess(): List<QuestionDto> = super.getSuccess() ?: emptyList()
}

class QuestionDto(
    val id: Int,
    @Optional val question: String?,
    @Optional val image: Image?,
    @Optional val answers: List<AnswerDto>?,
    @Optional val comment: String?,
    val status: String,
)

/**
 * One option of a question and whether the employee chose it.
 */
class AnswerDto(val answer: Option?, val isUserAnswer: Boolean)

/**
 * An option is a text or an image.
 */
sealed class Option

class StringOption(val answer: String) : Option()

class ImageOption(val image: Image) : Option()
