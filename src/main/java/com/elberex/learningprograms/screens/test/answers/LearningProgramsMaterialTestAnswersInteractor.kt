/*
 * Loads data for the test-answers screen by material id: the material, its questions and its
 * statistic, all from the compound provider. getMaterial also combines the shared test settings
 * from the lazily injected settings provider with the material's own custom settings.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.core.di.lazyInject
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearningProgramsMaterialTestAnswersInteractor @Inject constructor(
        private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider
) : Interactor() {

    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazyInject()

    fun getMaterial(materialId: Int, isShowBestResult: Boolean): LearningProgramMaterial? {
        // Only the first match is used; an unknown id yields null.
        val material = learningProgramsCompoundProvider.getMaterialByIds(materialId).firstOrNull()
        // Settings are merged even when the material is missing
        val settings = customSettingsProvider.settings.merge(material?.customSettings)
        // Stores the merged settings on the material, so callers read the combined settings
        // instead of the raw per-material ones.
        material?.customSettings = settings
        return material
    }

    /**
     * Plain pass-through to the provider.
     */
    fun getQuestions(materialId: Int): MutableList<ProgramMaterialTestQuestion> =
            learningProgramsCompoundProvider.getQuestions(materialId)

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? =
            learningProgramsCompoundProvider.getStatistic(materialId)

}
