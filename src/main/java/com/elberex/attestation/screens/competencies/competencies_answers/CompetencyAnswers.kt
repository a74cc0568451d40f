/*
 * Holds the competency name, a flag for showing correct answers, and the ordered review questions.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import java.util.LinkedList

class CompetencyAnswers(
        val name: String,
        val showCorrect: Boolean,
        val questions: LinkedList<Question<Item>>
)
