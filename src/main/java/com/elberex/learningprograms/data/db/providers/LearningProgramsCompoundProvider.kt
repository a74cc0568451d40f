/*
 * Reads and writes the learning programs tables through DAOs from the injected provider. Programs,
 * sections, materials and questions form a tree linked by the id fields that savePrograms sets.
 * The list queries order by the order column, and deletion goes from questions up to the program.
 * Offline interaction answers are kept as their own rows and also folded into the material's
 * statistic.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The module's stored programs with their sections, materials and questions, and the statistics
 * waiting for the next sync.
 */
@Singleton
class LearningProgramsCompoundProvider @Inject constructor(private val daoProvider: LearnProgramsDaoProvider) {

    /**
     * Each getter asks the provider for the DAO on every access; nothing is cached here.
     */
    private val programs get() = daoProvider.provideDao<LearningProgram, Int>(LearningProgram::class.java)
    private val sections get() = daoProvider.provideDao<LearningProgramSection, Int>(LearningProgramSection::class.java)
    val materials get() = daoProvider.provideDao<LearningProgramMaterial, Int>(LearningProgramMaterial::class.java)
    private val questions get() = daoProvider.provideDao<ProgramMaterialTestQuestion, Int>(ProgramMaterialTestQuestion::class.java)
    val interactionStatistics get() = daoProvider.provideDao<InteractionOfflineStatistic, Int>(InteractionOfflineStatistic::class.java)
    val attempts get() = daoProvider.provideDao<LearningProgramTestAttempt, Int>(LearningProgramTestAttempt::class.java)

    fun getPrograms(moduleId: Int): List<LearningProgram> =
        programs.queryBuilder().orderBy("order", true).where().eq("moduleId", moduleId).query()

    fun getProgram(id: Int): LearningProgram? = programs.queryForId(id)

    fun getSections(programId: Int): List<LearningProgramSection> =
        sections.queryBuilder().orderBy("order", true).where().eq("programId", programId).query()

    fun getMaterials(programId: Int): List<LearningProgramMaterial> =
        materials.queryBuilder().orderBy("order", true).where().eq("programId", programId).query()

    /**
     * No ordering is applied, unlike the other list queries.
     */
    fun getMaterialByIds(vararg ids: Int): List<LearningProgramMaterial> =
        materials.queryBuilder().where().`in`("id", ids.toList()).query()

    fun getQuestions(materialId: Int): MutableList<ProgramMaterialTestQuestion> =
        questions.queryForEq("materialId", materialId)

    /**
     * A missing material or statistic yields a fresh statistic with the material's id, and it is
     * not saved.
     */
    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic =
        getMaterialByIds(materialId).firstOrNull()?.statistic ?: LearningProgramMaterialStatistic().apply { id = materialId }

    fun updateMaterial(material: LearningProgramMaterial) {
        materials.update(material)
    }

    /**
     * Keeps the interaction's answer for the next sync and marks it answered in its material.
     */
    fun addInteractionOfflineStatistic(statistic: InteractionOfflineStatistic) {
        // The answer row is created first, so it is kept even when the material is not stored.
        interactionStatistics.create(statistic)
        getMaterialByIds(statistic.materialId).firstOrNull()?.let { material ->
            val current = material.statistic ?: LearningProgramMaterialStatistic().apply { id = material.id }
            // Any earlier entry for the same interaction is replaced and the new one goes last.
            // With entries for 1 and 2, an answer to 2 leaves 1 first and the new 2 after it.
            current.interactions = current.interactions.orEmpty().filter { it.id != statistic.interactionId } +
                InteractionStatistic(statistic.interactionId, statistic.status)
            material.statistic = current
            materials.update(material)
        }
    }

    /**
     * Stores the programs the server sent in place of the stored ones of the same ids, with their
     * sections, materials and questions; programs not in keep are removed.
     */
    fun savePrograms(moduleId: Int, loaded: List<LearningProgram>, keep: Set<Int>) {
        // All removals and inserts run as one batch of DAO work.
        programs.callBatchTasks {
            // Runs before the loaded programs are written, so a loaded id missing from keep is
            // removed and then recreated.
            getPrograms(moduleId).filter { it.id !in keep }.forEach { deleteProgram(it.id) }
            loaded.forEach { program ->
                deleteProgram(program.id)
                // Parent ids are set on each child before it is stored, since the lookups in this
                // class rely on moduleId, programId and materialId.
                program.moduleId = moduleId
                programs.create(program)
                program.sections.forEach { section ->
                    section.programId = program.id
                    sections.create(section)
                    section.materials.forEach { material ->
                        material.programId = program.id
                        material.sectionId = section.id
                        materials.create(material)
                        material.questions.orEmpty().forEach { question ->
                            question.materialId = material.id
                            questions.create(question)
                        }
                    }
                }
            }
        }
    }

    /**
     * Questions are found through the program's materials, so they are deleted before the
     * materials that lead to them.
     */
    private fun deleteProgram(id: Int) {
        getMaterials(id).forEach { material ->
            questions.delete(getQuestions(material.id))
            materials.delete(material)
        }
        sections.delete(getSections(id))
        programs.deleteById(id)
    }
}
