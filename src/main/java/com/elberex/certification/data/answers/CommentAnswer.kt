package com.elberex.certification.data.answers

/**
 * The field of an open question: what the user writes and, once checked, the admin's comment.
 * A stub fills the question's page on its own (expanded).
 */
class CommentAnswer(
    id: Int,
    val title: String?,
    val hint: String?,
    val adminComment: String? = null,
    private val stub: Boolean = false
) : Answer(id) {

    var userAnswer: String = ""

    val userAnswerTrimmed: String
        get() = userAnswer.trim()

    val isExpanded: Boolean
        get() = stub
}
