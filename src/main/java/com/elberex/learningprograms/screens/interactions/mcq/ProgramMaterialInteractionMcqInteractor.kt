/*
 * Reads one interaction of a learning material from the local compound provider and builds the
 * ComponentData the screen shows. getInteraction adds the id, title, required flag, points, type,
 * a finished flag and a single McqQuestion. It returns an empty ComponentData if the material or
 * interaction is missing. updateStatistic stores an offline result whose status uses the same
 * "completed"/"failure" strings that getInteraction checks to decide whether the interaction is
 * finished.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Collections

class ProgramMaterialInteractionMcqInteractor : Interactor() {
    /**
     * Looked up from the app-wide assembly when the object is built, so the application must
     * already be set up.
     */
    private val compoundProvider = BaseApp.getApplication()
            .assembly
            .getInstance(LearningProgramsCompoundProvider::class.java)

    suspend fun getInteraction(materialId: Int, interactionId: Int): ComponentData {
        var correctOptionsCount = 0
        val data = ComponentData()

        // Only the first material returned for the id is used.
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull()
                ?: return data
        val interaction = material.interactions?.firstOrNull {
            it.id == interactionId
        } ?: return data

        // Carries the material id, not the interaction id.
        data += IdComponent(materialId)

        data += TitleComponent(interaction.name)
        if (interaction.isRequired)
            data += IsNecessarilyComponent
        data += PointsComponent(material.pointsForMcq)

        val answersOptions = ArrayList<Item>()
        // Any other type adds no answers and no TypeStringComponent, which leaves a question with
        // an empty answer list.
        when(interaction.type) {
            "mcq" -> {
                interaction.options.forEach {
                    answersOptions.add(McqAnswer(it.id, it.mcqAnswer, it.isCorrect))
                    if (it.isCorrect) {
                        correctOptionsCount++
                    }
                }
                data += TypeStringComponent("mcq")
            }
            "select_image" -> {
                interaction.options.forEach {
                    answersOptions.add(ImageAnswer(it.id, it.imageAnswer, it.isCorrect))
                    if (it.isCorrect) {
                        correctOptionsCount++
                    }
                }
                data += TypeStringComponent("select_image")
            }
        }
        // A missing statistic or status gives null, which matches neither string, so the
        // interaction counts as unfinished.
        val isFinished = arrayOf("completed", "failure").contains(material.statistic?.interactions?.firstOrNull {
            it.id == interactionId
        }?.status)
        if (isFinished) {
            data += HasStatisticComponent
        }

        if (interaction.isRandomAnswers)
            // The shuffle comes after counting, so the correct count is unaffected, and answer
            // order can differ on each load.
            Collections.shuffle(answersOptions)

        // The last argument marks multiple selection: 2 correct options out of 4 gives true, while
        // 1 correct, or none, gives false.
        val question = McqQuestion(interaction.id, interaction.name, answersOptions, correctOptionsCount > 1)
        data += ItemComponent(listOf(question))
        return data
    }

    suspend fun updateStatistic(materialId: Int, interactionId: Int, success: Boolean, gotPoints: Int, interactionType: String, interactionAnswers: List<InteractionAnswerOption>) {
        // The success flag alone sets the status; gotPoints is stored as passed, even when the
        // answer failed.
        val status = if (success) "completed" else "failure"
        compoundProvider.addInteractionOfflineStatistic(InteractionOfflineStatistic(materialId, interactionId, gotPoints, interactionType, status, interactionAnswers))
    }

}
