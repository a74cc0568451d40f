/*
 * Gives the learning programs module its database access on top of BaseDaoProvider, which receives
 * the app context, the name learn_programs_module and the other constructor arguments shown. It
 * lists the entity classes handed to the base and adds one lookup of a program's name by its id.
 */
package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadLastPageWatch
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.screens.android.di.AppContext
import java.sql.SQLException
import javax.inject.Inject

class LearnProgramsDaoProvider @Inject constructor(
        @AppContext context: Context
) : BaseDaoProvider(context, "learn_programs_module", null, 37) {

    /**
     * Returns null in three cases: no program with that id, a stored null name, or a SQLException
     * during the query, which is printed rather than rethrown.
     */
    fun getLearningProgramName(idLearnProgram: Int): String? =
            try {
                // Builds a where id equals idLearnProgram query on the LearningProgram DAO and
                // reads only its first row, so if the id were duplicated the first row the
                // database returns decides the name.
                getDao(LearningProgram::class.java)
                        .queryBuilder().where().eq("id", idLearnProgram)
                        .queryForFirst()
                        ?.name
            } catch (e: SQLException) {
                e.printStackTrace()
                null
            }


    /**
     * A getter, so each read builds a new array of the twenty entity classes; an entity class left
     * out of this list is not among the tables passed to the base provider.
     */
    override val tables: Array<Class<*>>
        get() = arrayOf(
                LearningProgram::class.java,
                LearningProgramsIsNewBean::class.java,
                LearningProgramMaterial::class.java,
                ProgramMaterialOfflineStatistic::class.java,
                LearningProgramMaterialStatistic::class.java,
                MaterialScormStatistic::class.java,
                LearningProgramSection::class.java,
                ProgramMaterialTestQuestion::class.java,
                LearningProgramTestAttempt::class.java,
                ProgramMaterialVideoSettings::class.java,
                InteractionOfflineStatistic::class.java,
                MaterialCheckedBean::class.java,
                LearningProgramStatistic::class.java,
                ProgramMaterialQuestionSection::class.java,
                ProgramMaterialLongreadPage::class.java,
                ProgramReview::class.java,
                ProgramOfflineReview::class.java,
                LongreadPageStatistic::class.java,
                LongreadPageOfflineStatistic::class.java,
                ProgramMaterialLongreadLastPageWatch::class.java
        )
}
