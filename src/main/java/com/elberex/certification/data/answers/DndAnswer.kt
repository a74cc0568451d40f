package com.elberex.certification.data.answers

/**
 * A place of a drag-and-drop question with its own answer, and the answer the user put there.
 */
class DndAnswer(id: Int, val answer: String, val correct: Boolean) : Answer(id) {

    var userAnswer: String? = null

    /** Right when the place holds its own answer. */
    fun isCorrect(): Boolean = userAnswer == answer
}
