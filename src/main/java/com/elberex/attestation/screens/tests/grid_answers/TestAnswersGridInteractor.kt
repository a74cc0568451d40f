/*
 * Reads a test and its statistic from the repository for the results grid. A missing test gives
 * null from `getTest` and a new, empty `TestStatistic` from `getTestStatistic`.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.repository.AttestationRepository
import com.elberex.screens.types.base.interactor.Interactor

class TestAnswersGridInteractor : Interactor() {

    private val repository: AttestationRepository by inject()

    fun getTest(id: Int): Test<*>? = repository.getTest(id)

    fun getTestStatistic(id: Int): TestStatistic = repository.getTest(id)?.statistic ?: TestStatistic()
}
