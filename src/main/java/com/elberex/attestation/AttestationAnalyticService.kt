/*
 * Each method sends one fixed action name through AnalyticManager.sendAction, with no parameters
 * and no return value of its own. Names starting with "evaluations_test_" cover ordinary tests,
 * and names starting with "evaluations_prof_test_" cover competency tests, so a matching pair of
 * methods exists for interruption, breaking off and completion.
 */
package com.elberex.attestation

import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the user does in the Assessments module, for the analytics.
 */
@Singleton
class AttestationAnalyticService @Inject constructor(private val analyticManager: AnalyticManager) {

    /**
     * Sent when strict mode interrupts an ordinary test; the competency counterpart is
     * sendCompetencyTestInterruptEvent.
     */
    fun sendTestInterruptEvent() = analyticManager.sendAction("evaluations_test_strict_mode_interrupted")

    fun sendTestBreakClickEvent() = analyticManager.sendAction("evaluations_test_break")

    fun sendTestCompleteClickEvent() = analyticManager.sendAction("evaluations_test_complete")

    fun sendTestDetailsClickEvent() = analyticManager.sendAction("evaluations_test_details")

    fun sendTestEmptyQuestionsOrAnswersEvent() = analyticManager.sendAction("evaluations_test_empty")

    fun sendProfTestEmptyQuestionsOrAnswersEvent() = analyticManager.sendAction("evaluations_prof_test_empty")

    fun sendProfTestLoadNoQuestionsOrAnswersEvent() = analyticManager.sendAction("evaluations_prof_test_load_no_questions")

    fun sendCompetencyTestOpenEvent() = analyticManager.sendAction("evaluations_prof_test_open")

    fun sendCompetencyTestInterruptEvent() = analyticManager.sendAction("evaluations_prof_test_strict_mode_interrupted")

    fun sendCompetencyTestBreakEvent() = analyticManager.sendAction("evaluations_prof_test_break")

    fun sendCompetencyTestCompletedEvent() = analyticManager.sendAction("evaluations_prof_test_complete")

    fun sendCompetencyTestTimeLeftEvent() = analyticManager.sendAction("evaluations_prof_test_time_left")
}
