/*
 * Builds `TestSettings` from the default settings of the "evaluations" support module.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.core.data.common.TestSettings
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * The module's default test settings, from the "evaluations" module's settings.
 */
class TestSettingsProvider @Inject constructor(private val configurationManager: ConfigurationManager) {

    /**
     * A flag is on only when its value equals "true". A missing module or key, or a non-numeric
     * `show_correct_answers_setting`, gives `false` or `0`.
     */
    fun getSettings(): TestSettings {
        val settings = configurationManager.getSupportModuleConfiguration("evaluations")?.defaultSettings
        return TestSettings(
            showCorrectAnswers = settings?.get("show_correct_answers") == "true",
            showCorrectAnswersSetting = settings?.get("show_correct_answers_setting")?.toString()?.toIntOrNull() ?: 0,
            showRecommendations = settings?.get("show_recommendations") == "true",
            randomQuestions = settings?.get("random_questions") == "true"
        )
    }
}
