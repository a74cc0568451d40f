/*
 * Reads a single interaction of a learning material and packs it into a ComponentData for the
 * presenter, and stores answer results as offline statistics. getInteraction finds the material
 * and then the interaction. It adds the id, title, an optional required marker, a DndQuestion with
 * shuffled answers, a logo, points and, for an interaction already answered, a statistic marker.
 * If either the material or the interaction is missing, it returns an empty ComponentData.
 * saveStatistic writes the status strings that getInteraction later checks.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ProgramMaterialInteractionDndInteractor @Inject constructor(timeHandler: TimeHandler) : Interactor() {


    /**
     * Both dependencies are taken from the application assembly when the interactor is
     * constructed.
     */
    private val compoundProvider = BaseApp
        .application
        .assembly
        .getInstance(LearningProgramsCompoundProvider::class.java)

    private val configurationManager = BaseApp
        .application
        .assembly
        .getInstance(ConfigurationManager::class.java)

    private val startTime: Long = timeHandler.time

    suspend fun getInteraction(materialId: Int, interactionId: Int): ComponentData {
        val result = ComponentData()
        // Only the first material returned is used; if there is none, run is skipped and the empty
        // result is returned.
        compoundProvider.getMaterialByIds(materialId)
            .firstOrNull()
            ?.run {
                // This return sits inside an inline run lambda, so it leaves getInteraction
                // itself, returning the still-empty result.
                val interaction = interactions?.firstOrNull { it.id == interactionId }
                    ?: return result

                result += IdComponent(interaction.id)
                result += TitleComponent(interaction.name)
                if (interaction.isRequired) {
                    // The required marker is only a flag: it is added for a required interaction
                    // and otherwise left out.
                    result += IsNecessarilyComponent
                }

                // Options are shuffled on every load, so the answer order changes each time the
                // screen opens; each DndAnswer keeps the option id and its correct flag.
                val dndAnswers = interaction.options.map { DndAnswer(it.id, it.mcqAnswer, it.isCorrect) }.shuffled()
                val dndQuestion = DndQuestion(
                    interactionId = interaction.id,
                    question = interaction.name,
                    answers = dndAnswers
                )

                result += ItemComponent(dndQuestion)

                // An empty Image stands in when the configuration has no logo, so an
                // ImageComponent is always added.
                val logo = configurationManager.getConfiguration().logo ?: Image()
                result += ImageComponent(logo)

                // pointsForDnd and statistic below are read from the material, which is the
                // receiver of run.
                result += PointsComponent(pointsForDnd)

                val interactionStatistic = statistic?.interactions?.find { it.id == interactionId }
                // Only "completed" and "failure" count, the two statuses saveStatistic writes; a
                // missing record or any other status leaves the marker off.
                if (interactionStatistic != null && listOf("completed", "failure").contains(interactionStatistic.status)) {
                    result += HasStatisticComponent
                }
            }
        return result
    }

    suspend fun saveStatistic(
        interactionId: Int,
        materialId: Int,
        correct: Boolean,
        points: Int,
        type: String,
        answers: List<InteractionAnswerOption>
    ) {
        // The status comes from correct: true stores "completed" and false stores "failure",
        // alongside the score and the chosen answer options.
        compoundProvider.addInteractionOfflineStatistic(
            InteractionOfflineStatistic(
                materialId = materialId,
                interactionId = interactionId,
                score = points,
                interactionType = type,
                status = if (correct) "completed" else "failure",
                answers = answers
            )
        )
    }
}
