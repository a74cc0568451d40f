/*
 * Writes a stored test user result's id, answer and user answers as three JSON fields when the
 * object is invoked as a function.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult

internal class TestUserResultJsonLambda(
    private val result: LearningProgramTestUserResult
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(json: JsonObjectBuilder) {
        json.to("id", result.id)
        json.to("answer", result.answer)
        json.to("user_answers", result.userAnswers)
    }
}
