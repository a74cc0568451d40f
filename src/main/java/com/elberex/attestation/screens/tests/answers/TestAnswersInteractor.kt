/*
 * Builds the read-only answers view of a test from the repository. `getTest` picks the results of
 * the best or the last attempt, and `getAnswers` turns each result into a question page. Open
 * questions become a comment page with the user's answer and the admin's comment. Other questions
 * list their options with their correct flags, and the options chosen in the result are selected.
 * A result whose question is not found in the test is dropped.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.data.beans.FullTestWithStatistic
import com.elberex.attestation.data.repository.AttestationRepository
import com.elberex.certification.data.McqOpenQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.screens.types.base.interactor.Interactor

class TestAnswersInteractor : Interactor() {

    private val repository: AttestationRepository by inject()

    /**
     * The test with the results of its best or of its last attempt.
     */
    fun getTest(id: Int, isShowBest: Boolean): FullTestWithStatistic {
        val test = repository.getTest(id)
        val statistic = test?.statistic
        // With no test, no statistic or null results, the list is empty, so `getAnswers` returns
        // no pages.
        val results = (if (isShowBest) statistic?.userResults else statistic?.lastUserResults).orEmpty()
        return FullTestWithStatistic(test, test?.testSettings, results)
    }

    /**
     * One page per result, in the results' order, with the options chosen then selected, or the
     * open answer with the admin's comment.
     */
    fun getAnswers(test: FullTestWithStatistic): List<Question<*>> =
        test.userResults.mapNotNull { result ->
            val question = test.test?.getQuestion(result.id) ?: return@mapNotNull null
            val items = arrayListOf<Item>()
            // An image question gets its preview as the page's first item, before the comment or
            // the options.
            if (question.image.hasImage()) items += ImagePreview(question.image)
            if (question.type == "open-question") {
                items += CommentAnswer(question.id, question.question, null, result.adminComment, true).apply {
                    userAnswer = result.userComment
                }
                McqOpenQuestion(question.id, question.question, items, null, result.isQuestionAnswered)
            } else {
                question.options.forEach { option ->
                    val answer = if (option.imageAnswer != null) {
                        ImageAnswer(option.id, option.imageAnswer, option.isCorrect)
                    } else {
                        McqAnswer(option.id, option.answer, option.isCorrect)
                    }
                    answer.isSelected = result.answers.contains(option.id)
                    items += answer
                }
                // Multi-select when more than one option is correct. For example, options flagged
                // correct, wrong, correct give `true`, and a single correct option gives `false`.
                McqQuestion(question.id, question.question, items, null, question.options.count { it.isCorrect } > 1, question.recommendation)
            }
        }
}
