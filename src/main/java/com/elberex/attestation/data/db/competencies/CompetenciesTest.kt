package com.elberex.attestation.data.db.competencies

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.common.TestSettings
import com.google.gson.annotations.SerializedName

typealias CompetenciesTestSettings = TestSettings

/**
 * A competency (professional) test with the user's statistic of it.
 */
class CompetenciesTest(
    val id: Int = 0,
    val name: String = "",
    val description: String? = null,
    @SerializedName("test_settings") val testSettings: CompetenciesTestSettings? = null,
    @SerializedName("time_limit") val timeLimit: Int = 0,
    @SerializedName("turns_count") val turnsCount: Int = 0,
    val statistic: CompetenciesTestStatistic = CompetenciesTestStatistic()
)

/**
 * The user's attempts at a competency test; userResults are those of the last attempt. changed
 * marks what the server has not been sent yet.
 */
class CompetenciesTestStatistic(
    val id: Int = 0,
    var changed: Boolean = false,
    var completed: Boolean = false,
    @SerializedName("current_turn") var currentTurn: Int = 0,
    @SerializedName("start_time") var startTime: Long = 0,
    var timestamp: Long = 0,
    @SerializedName("complited_date") var complitedDate: Long = 0,
    @SerializedName("user_results") var userResults: List<CompetenciesUserResults> = emptyList()
) {

    /** The attempts ended: the current one counts once it is completed. */
    fun getCompletedCurrentTurns(): Int = if (completed) currentTurn else maxOf(currentTurn - 1, 0)
}

class CompetenciesUserResults(
    val id: Int,
    val question: String?,
    val recommendation: String?,
    var type: String? = null,
    @SerializedName("user_answers") val userAnswers: List<CompetenciesStatisticUserAnswer>
) {

    fun isQuestionAnswered(): Boolean = userAnswers.any { it.checked }

    /** Exactly the correct options are checked. */
    fun isCorrectAnswered(): Boolean = isQuestionAnswered() && userAnswers.all { it.checked == it.correct }
}

class CompetenciesStatisticUserAnswer(
    val id: Int,
    @SerializedName("mcq_answer") val mcqAnswer: String?,
    @SerializedName("image_answer") val imageAnswer: Image?,
    val correct: Boolean,
    val checked: Boolean
)
