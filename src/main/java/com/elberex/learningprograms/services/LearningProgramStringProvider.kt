/*
 * Reads the final dialog's texts from the app's resources through the injected context, and each
 * getter looks its string up again on every access.
 */
package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.learning_programs.R
import javax.inject.Inject

/**
 * The texts of a material test's final dialog.
 */
class LearningProgramStringProvider @Inject constructor(private val context: Context) {

    val exit: String
        get() = context.getString(R.string.lj_test_exit_button)
    val checkingOpenQuestionDescription: String
        get() = context.getString(R.string.lj_test_checking_open_question_text)
    val thankYou: String
        get() = context.getString(R.string.lj_test_thank_you_text)
    val startAgain: String
        get() = context.getString(R.string.learn_course_pass_again_button)
    val details: String
        get() = context.getString(R.string.lj_test_details_button)
    val necessaritySyncOpenQuestion: String
        get() = context.getString(R.string.lj_test_sync_open_question_text)
    val necessaritySyncForManager: String
        get() = context.getString(R.string.lj_test_sync_for_manager_text)

    /**
     * Puts the percent into the string's format argument.
     */
    fun getPercent(percent: Int): String = context.getString(R.string.lj_test_percent_text, percent)

    /**
     * points chooses the plural form and is also the format argument, so 1 and 5 can get different
     * wording.
     */
    fun getPoints(points: Int): String = context.resources.getQuantityString(R.plurals.lj_test_points_text, points, points)

    /**
     * Takes the threshold already formatted as text.
     */
    fun getThreshold(value: String): String = context.getString(R.string.lj_test_threshold_text, value)
}
