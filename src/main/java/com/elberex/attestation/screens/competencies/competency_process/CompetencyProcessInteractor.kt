package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsResponse
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.services.AttestationApiService
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single

/**
 * One attempt at a competency test: its questions from the server and the statistic sent at its end.
 */
class CompetencyProcessInteractor : Interactor() {

    private val provider: CompetenciesProvider by inject()
    private val apiService: AttestationApiService by inject()
    private val errorChecker: ErrorChecker by inject()

    fun loadQuestions(id: Int): Single<CompetenciesQuestionsResponse> =
        apiService.getCompetencyQuestions(id).map {
            errorChecker.checkError(it)
            it.success
        }

    fun updateTimestamp(id: Int, timestamp: Long) {
        getCompetencyStatistic(id).timestamp = timestamp
    }

    /**
     * Counts the attempt that starts now and gives its number.
     */
    fun incrementTurnsCount(id: Int): Int = getCompetencyStatistic(id).run {
        completed = false
        ++currentTurn
    }

    fun getCompetency(id: Int): CompetenciesTest = provider.getObject(id)

    fun getCompetencyStatistic(id: Int): CompetenciesTestStatistic = provider.getObject(id).statistic

    /**
     * Sends the statistic; onEnded runs on the main thread once the server answered (or failed,
     * leaving the statistic marked as changed).
     */
    fun endSession(statistic: CompetenciesTestStatistic, onEnded: () -> Unit) {
        MainThreadEmitBuilder<Unit>()
            .onSuccess { _, _ -> onEnded() }
            .onError {
                it.printStackTrace()
                onEnded()
            }
            .build()
            .runCoroutineWithEmitter {
                errorChecker.checkError(apiService.sendCompetencyStatistic(statistic.id, statistic))
                statistic.changed = false
            }
    }
}
