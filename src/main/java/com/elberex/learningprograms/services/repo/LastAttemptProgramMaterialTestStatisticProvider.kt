package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import javax.inject.Singleton

/**
 * The attempt just finished, which its results show until they are left.
 */
@Singleton
class LastAttemptProgramMaterialTestStatisticProvider {

    var cacheLastAttempt: LearningProgramMaterialStatistic? = null

    fun clearCacheLastAttempt() {
        cacheLastAttempt = null
    }
}
