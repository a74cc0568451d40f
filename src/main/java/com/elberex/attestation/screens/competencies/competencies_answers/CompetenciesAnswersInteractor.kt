/*
 * Builds the data for reviewing each question of a competency test from the stored user results.
 * Both public methods combine the global settings with the competency's own test settings through
 * merge. getTestAnswers turns each stored result into a SkippedQuestion. That question carries the
 * user's selections and a status chosen from whether anything was checked and from
 * showCorrectAnswersSetting. The list is wrapped in CompetencyAnswers with the competency name,
 * and the providers are fetched from the application assembly when the interactor is constructed.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.util.LinkedList

class CompetenciesAnswersInteractor : Interactor() {

    private val settingsProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val competencyProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    /**
     * Returns the merged settings synchronously on the calling thread, without the Single wrapper
     * that getTestAnswers uses.
     */
    fun getTestSettings(id: Int): CompetenciesTestSettings {
        val competency = competencyProvider.getObject(id)
        return settingsProvider.getSettings().merge(competency.testSettings)
    }

    fun getTestAnswers(id: Int): Single<CompetencyAnswers> {
        // Nothing runs until subscription, and the work runs on whatever scheduler the caller
        // subscribes on. onSuccess is called once, after every result has been converted.
        return Single.create { subscriber ->
            val competency = competencyProvider.getObject(id)
            val statistic = competencyStatisticProvider.getObject(id)
            val settings = settingsProvider.getSettings().merge(competency.testSettings)
            val userResults = statistic.userResults
            // Holds one entry per user result, in the order of userResults. The grid interactor
            // walks the same list in the same order.
            val questions = LinkedList<Question<Item>>()
            userResults.forEach {
                // Set as soon as any option is checked. If it stays false, the status is
                // NOT_ANSWERED whatever the settings are.
                var anyAnswerChecked = false
                val answers = ArrayList<ToggleAnswer>()
                it.userAnswers.forEach {
                    if (it.checked) {
                        anyAnswerChecked = true
                    }
                    // An option with a non-null imageAnswer becomes an ImageAnswer, and any other
                    // option becomes an McqAnswer. In both cases isSelected mirrors checked, so
                    // the user's own choices appear in the review.
                    val answer = if (it.imageAnswer != null) {
                        ImageAnswer(it.id, it.imageAnswer, it.correct).also { toggleAnswer ->
                            toggleAnswer.isSelected = it.checked
                        }
                    } else {
                        McqAnswer(it.id, it.mcqAnswer, it.correct).also { toggleAnswer ->
                            toggleAnswer.isSelected = it.checked
                        }
                    }
                    answers.add(answer)
                }

                // Example for a checked question: with setting 2, a correct answer gives CORRECT
                // and a wrong one WRONG. With setting 3, a correct answer gives ANSWERED and a
                // wrong one WRONG. Any other value gives ANSWERED.
                val status = if (anyAnswerChecked) {
                    when (settings.showCorrectAnswersSetting) {
                        // show all correct answers
                        2 -> {
                            if (it.isCorrectAnswered()) Result.Status.CORRECT else Result.Status.WRONG
                        }
                        // show only failed answers
                        3 -> {
                            if (!it.isCorrectAnswered()) Result.Status.WRONG else Result.Status.ANSWERED
                        }
                        else -> {
                            Result.Status.ANSWERED
                        }
                    }
                } else {
                    Result.Status.NOT_ANSWERED
                }
                // The recommendation is passed through unchanged, whatever
                // settings.showRecommendations says.
                questions.add(SkippedQuestion(it.id, it.question, answers, it.recommendation, status))
            }
            // showCorrect is true only when the merged setting is 2.
            subscriber.onSuccess(CompetencyAnswers(competency.name,
                    settings.showCorrectAnswersSetting == 2, questions))
        }
    }
}
