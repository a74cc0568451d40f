/*
 * Builds display strings for the attestation screens from Android string and plural resources. It
 * uses a Context taken from the application assembly when the provider is created. Plain methods
 * read one string each. Plural methods pass a count that picks the plural form, then the format
 * arguments.
 */
package com.elberex.attestation.data.providers

import android.content.Context
import com.elberex.attestation.R
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.string

class AttestationStringResourceProvider {

    /**
     * Looked up once per instance, at construction, so the application assembly must already be
     * able to supply a Context by then.
     */
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    fun getOpenQuestionHint(): String = context.string(R.string.tests_your_answer_placeholder_text)

    fun getOpenQuestionDescription(): String = context.string(R.string.tests_more_points_for_open_question_hint_text)

    fun getQustionsCountDescription(questionCount: Int): String =
        context.quantityString(
            com.elberex.core.R.plurals.common_details_question_count,
            questionCount,
            questionCount
        )

    /**
     * The plural form follows turns, the total, while the text gets currentTurn then turns; turns
     * 3 and currentTurn 1 format as 1 then 3.
     */
    fun getAttemptFromDescription(turns: Int, currentTurn: Int): String =
        context.quantityString(com.elberex.core.R.plurals.common_d_from_d_attempts_text, turns, currentTurn, turns)

    /**
     * count picks the plural form and is also the second format argument, after value; count 10
     * with value 4 formats 4 then 10.
     */
    fun getPointsCountString(count: Int, value: Int) =
        context.quantityString(
            R.plurals.common_point_number_fraction_column_text, count, value, count
        )

    fun getTurnsCountString(count: Int, value: Int) =
        context.quantityString(R.plurals.tests_details_turn_count, count, value, count)

    fun getScoresFromDescription(maxScores: Int, userScore: Int): String =
        context.quantityString(com.elberex.core.R.plurals.common_d_from_d_points_text, maxScores, userScore, maxScores)

    fun getTestCheckedText(): String =
        context.getString(com.elberex.core.R.string.common_test_results_under_check_text)

    /**
     * No format arguments are passed, so count only selects the plural form and is not inserted
     * into the text.
     */
    fun getNewTestCompetency(count: Int) =
        context.quantityString(R.plurals.common_new_test_available_text, count)

    fun getTestCompetencyPassed(count: Int) =
        context.quantityString(R.plurals.common_test_passed_text, count)

    fun getIsRatingString(): String = context.getString(R.string.common_rating_in_rating_text)

    fun getOnCheckingString(): String = context.string(R.string.common_under_check_status_text)

    fun getLockString(): String = context.string(R.string.lj_closed_status_text)

    fun getQuestionsCountString(questionCount: Int): String = context.quantityString(
            R.plurals.tests_details_question_count,
            questionCount,
            questionCount
        )
}
