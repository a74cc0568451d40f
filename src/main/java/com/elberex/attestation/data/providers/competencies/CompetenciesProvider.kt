/*
 * Competency tests are loaded from the API, checked through ErrorChecker and kept by id in a
 * singleton map; the statistic provider reads a test's statistic from that map. The module's
 * default settings come from the configuration instead, so they need no load.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.services.AttestationApiService
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The competency tests as last loaded from the server, each with the user's statistic.
 */
@Singleton
class CompetenciesProvider @Inject constructor(
    private val apiService: AttestationApiService,
    private val errorChecker: ErrorChecker
) {

    /**
     * Guarded by its own lock; load only adds or replaces entries, so a test missing from a later
     * response stays cached.
     */
    private val competencies = HashMap<Int, CompetenciesTest>()

    /**
     * getValue throws NoSuchElementException for an id not loaded yet, so load must have run
     * first.
     */
    fun getObject(id: Int): CompetenciesTest = synchronized(competencies) { competencies.getValue(id) }

    suspend fun load(): List<CompetenciesTest> {
        val response = apiService.getCompetencies()
        errorChecker.checkError(response)
        // A null success becomes an empty list, leaving the map unchanged.
        val loaded = response.success.orEmpty()
        synchronized(competencies) { loaded.forEach { competencies[it.id] = it } }
        return loaded
    }
}

class CompetenciesTestStatisticProvider @Inject constructor(private val provider: CompetenciesProvider) {

    /**
     * Throws like getObject when the id has not been loaded.
     */
    fun getObject(id: Int): CompetenciesTestStatistic = provider.getObject(id).statistic
}

/**
 * The module's default test settings, from the "competencies" module's settings.
 */
class CompetenciesSettingsProvider @Inject constructor(private val configurationManager: ConfigurationManager) {

    fun getSettings(): CompetenciesTestSettings {
        // With no "competencies" module or no default settings, both flags are false and the
        // setting is 0.
        val settings = configurationManager.getSupportModuleConfiguration("competencies")?.defaultSettings
        // Only a value equal to the string "true" turns a flag on; the setting parses its text as
        // an integer, so "2" gives 2 and "x" gives 0.
        return CompetenciesTestSettings(
            showCorrectAnswers = settings?.get("show_correct_answers") == "true",
            showCorrectAnswersSetting = settings?.get("show_correct_answers_setting")?.toString()?.toIntOrNull() ?: 0,
            showRecommendations = settings?.get("show_recommendations") == "true"
        )
    }
}
