/*
 * Loads a competency test's saved answers and shows them in the question pager with answering
 * disabled and a status per question. reloadAnswers reads the settings directly, then fetches
 * answers on the io scheduler and handles them on the main thread. It fills answerStatuses before
 * pushing data to the view. onPageChanged and getStatusForItemOnPosition index into that array, so
 * they rely on it matching the loaded question list. Failed or empty loads end in onEmptyAnswers,
 * and the reload button retries only a limited number of times before leaving.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Result
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompetenciesAnswersGridPresenter : CertificationPresenter<AttestationAndroidRouter, CompetenciesAnswersGridView, CompetenciesAnswersInteractor, CompetenciesAnswersArguments>(
    BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
    BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java),
    BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
) {

    /**
     * Counts reload-button retries; reset each time the view is created.
     */
    private var loadCounter = 0
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)

    // Per-question status: -1 correct, -2 wrong, -4 answered, 0 not answered
    private var answerStatuses = kotlin.IntArray(0)

    override fun viewCreated() {
        super.viewCreated()
        loadCounter = 0
        reloadAnswers()
        view.showLogo()
    }

    fun reloadAnswers() {
        // Read on the calling thread before the async load starts, and captured for use in the
        // subscriber.
        val competencyTestSettings: CompetenciesTestSettings = interactor.getTestSettings(arguments.id)
        addDisposable(
            interactor.getTestAnswers(arguments.id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { answers, exception ->
                    if (exception != null) onEmptyAnswers() else if (answers.questions.isNotEmpty()) {
                        // Only SkippedQuestion items carry a status; any other question type is
                        // stored as 0. Entries follow list order, so index i is the status of
                        // question i in the pager.
                        answerStatuses = answers.questions.map { question ->
                            when (question) {
                                is SkippedQuestion -> when (question.status) {
                                    Result.Status.CORRECT -> -1
                                    Result.Status.WRONG -> -2
                                    Result.Status.ANSWERED -> -4
                                    Result.Status.NOT_ANSWERED -> 0
                                }
                                else -> 0
                            }
                        }.toIntArray()

                        // The list is set before per-position statuses are pushed and before
                        // arguments.position is shown, since both refer to its indices.
                        view.setShowAnswersSetting(competencyTestSettings.showCorrectAnswersSetting)
                        view.setShowRecommendationSetting(competencyTestSettings.showRecommendations)
                        view.setListData(answers.questions)
                        answerStatuses.forEachIndexed { position, status ->
                            view.updateProgressStatus(position, status)
                        }
                        view.showAnswers(answers.showCorrect)
                        view.showQuestion(arguments.position)
                    } else {
                        // Reached only when the load succeeded with an empty question list. A
                        // failed load shows the same empty state, without the analytics event.
                        analyticService.sendProfTestEmptyQuestionsOrAnswersEvent()
                        onEmptyAnswers()
                    }
                }
        )
        // Disables answering whatever the load's outcome.
        view.setAnswersEnabled(false)
    }

    override fun onReloadAnswersClick() {
        super.onReloadAnswersClick()

        // loadCounter goes 0, 1, 2 over the first clicks. From the third click on, the screen
        // calls back() and reloads no more.
        if (loadCounter > 1) {
            back()
            return
        }
        loadCounter++
        reloadAnswers()
    }

    /**
     * Leaves through the router directly, unlike the retry limit, which calls back().
     */
    override fun onBackClick() {
        router.back()
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        // Reads the status filled by reloadAnswers, so position must lie within the loaded
        // question list.
        when (answerStatuses[position]) {
            0 -> view.showNoAnswer()
            -4 -> view.showAnswered()
            -1 -> view.showAnsweredStatus(true)

            -2 -> view.showAnsweredStatus(false)
        }
        super.onPageChanged(question, position)
    }

    override fun isStrictMode(): Boolean = false

    override fun getStatusForItemOnPosition(position: Int) = answerStatuses[position]
}
