package com.elberex.attestation.data.repository

import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.services.AttestationApiService
import com.elberex.core.services.ErrorChecker
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The tests as last loaded from the server, with the user's statistic of each, kept for the
 * screens that show one test.
 */
@Singleton
class AttestationRepository @Inject constructor(
    private val apiService: AttestationApiService,
    private val errorChecker: ErrorChecker
) {

    private val tests = LinkedHashMap<Int, FullTest>()

    fun getTest(id: Int): FullTest? = tests[id]

    suspend fun loadTests(): List<FullTest> {
        val response = apiService.getTests()
        errorChecker.checkError(response)
        val loaded = response.success.orEmpty()
        synchronized(tests) {
            tests.clear()
            loaded.forEach { tests[it.id] = it }
        }
        return loaded
    }

    fun setStatistic(id: Int, statistic: TestStatistic) {
        tests[id]?.statistic = statistic
    }
}
