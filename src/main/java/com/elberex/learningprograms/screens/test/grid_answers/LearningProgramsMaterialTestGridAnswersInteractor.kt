/*
 * Loads a test material, its questions and statistic through the compound provider, and checks
 * whether the material can be shown. getMaterial fills the material's custom settings by merging
 * them into the global test settings. contentLoaded treats content as ready when the device is
 * online or the material has no image questions. Otherwise it collects the material's images and
 * asks the context service whether all of them are downloaded.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.core.di.lazyInject
import com.elberex.core.services.ListDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersInteractor @Inject constructor(
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
    private val contextInteractorService: LearnProgramContextInteractorService
) : Interactor() {

    /**
     * Resolved on first use rather than in the constructor.
     */
    private val customSettingsProvider by lazy { lazyInject<ProgramMaterialTestSettingsProvider>().value }

    fun getMaterial(
        materialId: Int,
        isShowBestResult: Boolean
    ): LearningProgramMaterial? {
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        // The global settings are merged with the material's own settings. When no material
        // matches the id, merge runs with null and the result is dropped.
        val settings = customSettingsProvider.settings.merge(material?.customSettings)
        material?.customSettings = settings
        return material
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion> =
        learningProgramsCompoundProvider.getQuestions(materialId)

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic =
        learningProgramsCompoundProvider.getStatistic(materialId)

    fun contentLoaded(testMaterial: LearningProgramMaterial): Boolean {
        if (contextInteractorService.isOnline()) {
            return true
        }

        if (!testMaterial.hasImageQuestion) {
            return true
        }

        // This list holds image downloadables. Example: an offline material with one question that
        // has three options, one of them with an image URL, plus a question image, yields two
        // entries.
        val questions = mutableListOf<Downloadable>()
        testMaterial.questions?.forEach { question ->
            question.options.forEach {
                val imageAnswer = it.imageAnswer
                // Option images count only when their url is non-null.
                if (imageAnswer?.url != null) {
                    questions.add(imageAnswer)
                }
            }

            // A question's own image counts only if the question has options. Unlike option
            // images, it is added without a url check.
            if (question.options.isNotEmpty()) {
                question.image?.let { image ->
                    questions.add(image)
                }
            }
        }

        return contextInteractorService.isLoaded(
            ListDownloadable(questions)
        )
    }
}
