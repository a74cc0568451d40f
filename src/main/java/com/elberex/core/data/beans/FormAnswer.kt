package com.elberex.core.data.beans

/**
 * An answer to one profile form question: the question's name, the answer's id and its text.
 */
class FormAnswer(
    val id: Int,
    val name: String?,
    val answer: String?
)
