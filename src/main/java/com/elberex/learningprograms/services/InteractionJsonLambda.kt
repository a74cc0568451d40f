/*
 * Serializes one offline interaction statistic into a JSON builder when the object is invoked as a
 * function, writing its id, duration, type and answers.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.JsonObjectBuilder
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic

internal class InteractionJsonLambda(
    private val interaction: InteractionOfflineStatistic
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(json: JsonObjectBuilder) {
        json.to("id", interaction.interactionId)
        json.to("duration", interaction.duration)
        json.to("type", interaction.interactionType)

        // For "dnd" the answer objects are written whole; any other type sends only each answer's
        // id.
        val answers: List<*> = when(interaction.interactionType) {
            "dnd" -> interaction.answers
            else -> interaction.answers.map {
                it.id
            }
        }

        json.to("user_answers", answers)
    }
}
