/*
 * A Question used for review that adds a result status. Its third superclass argument is always an
 * empty string.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.Result

class SkippedQuestion(
        id: Int,
        question: String?,
        answers: List<Item>,
        recommendation: String?,
        val status: Result.Status
) : Question<Item>(id, question, "", answers, recommendation)
