package com.elberex.core.data.common

import com.google.gson.annotations.SerializedName

/**
 * How a test shows itself: verdicts after each answer (showCorrectAnswers) and in the results
 * (showCorrectAnswersSetting: 2 all verdicts, 3 only failures, other values none),
 * recommendations, and questions in random order.
 */
class TestSettings(
    @SerializedName("show_correct_answers") var showCorrectAnswers: Boolean = false,
    @SerializedName("show_correct_answers_setting") var showCorrectAnswersSetting: Int = 0,
    @SerializedName("show_recommendations") var showRecommendations: Boolean = false,
    @SerializedName("random_questions") var randomQuestions: Boolean = false
) {

    val isShowCorrectAnswers: Boolean
        get() = showCorrectAnswers

    /**
     * A test's own settings replace the module's defaults.
     */
    fun merge(other: TestSettings?): TestSettings = other ?: this
}
