/*
 * Builds the grid of per-question results for a competency test and reports network state.
 * getCompetencyTest merges the global and competency settings and maps each stored user result, in
 * order, to a Result. It wraps the list in CompetencyAnswersGrid together with the competency name
 * and a flag comparing completed turns to turnsCount. The presenter reads that flag to show or
 * hide the retry button, and it calls isOnline before starting a new attempt.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.util.LinkedList

class CompetenciesAnswersGridInteractor : Interactor() {

    private val settingsProvider: CompetenciesSettingsProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val competencyProvider: CompetenciesProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider: CompetenciesTestStatisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
    /**
     * Used only by isOnline.
     */
    private val networkStateManager: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun getCompetencyTest(id: Int): Single<CompetencyAnswersGrid> {
        // Runs lazily when subscribed, so the providers are read on the subscriber's scheduler.
        return Single.create {
            val competency = competencyProvider.getObject(id)
            val statistic = competencyStatisticProvider.getObject(id)
            val settings = settingsProvider.getSettings().merge(competency.testSettings)
            val userResults = statistic.userResults
            val answers = LinkedList<Answer>()
            userResults.forEach { userResult ->
                val showRecommendation = settings.showRecommendations && !userResult.recommendation.isNullOrEmpty()
                // showRecommendation needs both the setting and a non-empty recommendation. It is
                // passed on every branch except the correct case under setting 2 or setting 3,
                // which use the single-argument Result constructor.
                answers.add(
                        if (userResult.isQuestionAnswered()) {
                            // Example: with setting 2, a wrong answer gives WRONG and carries the
                            // recommendation flag. With setting 3, a correct answer gives a plain
                            // ANSWERED. With any other value, every answered question is ANSWERED.
                            when (settings.showCorrectAnswersSetting) {
                                // show all correct answers
                                2 -> {
                                    if (userResult.isCorrectAnswered()) {
                                        Result(Result.Status.CORRECT)
                                    } else {
                                        Result(Result.Status.WRONG, false, showRecommendation)
                                    }
                                }
                                // show only failed answers
                                3 -> {
                                    if (userResult.isCorrectAnswered()) {
                                        Result(Result.Status.ANSWERED)
                                    } else {
                                        Result(Result.Status.WRONG, false, showRecommendation)
                                    }
                                }
                                else -> {
                                    Result(Result.Status.ANSWERED, false, showRecommendation)
                                }
                            }
                        } else {
                            Result(Result.Status.NOT_ANSWERED, false, showRecommendation)
                        }
                )
            }
            // With turnsCount 3, three completed turns make the flag true and two make it false.
            // Because the comparison is ==, a count above turnsCount also gives false.
            it.onSuccess(CompetencyAnswersGrid(competency.name, statistic.getCompletedCurrentTurns() == competency.turnsCount, answers))
        }
    }

    /**
     * Reads connectivity at the moment of the call, with nothing cached.
     */
    fun isOnline(): Boolean {
        return networkStateManager.isConnected
    }
}
