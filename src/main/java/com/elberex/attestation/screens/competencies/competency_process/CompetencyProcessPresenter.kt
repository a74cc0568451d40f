/*
 * Runs one attempt at a competency test. reloadTest loads the questions on an IO thread and turns
 * each one into a McqQuestion, with text or image answers. It then records the start time and turn
 * number, merges the test settings and starts the timer if there is a limit. The answer callbacks
 * switch the view's buttons depending on whether correct answers are shown, and record a status
 * code per question in answerStatuses. onFinish and onInterrupt build a statistic through
 * convertToMap and end the session before routing away. testSettings, competency and
 * answerStatuses are only set after a successful load, so the answer and page callbacks depend on
 * reloadTest having succeeded first.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.competencies.CompetenciesStatisticUserAnswer
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.db.competencies.CompetenciesUserResults
import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.toBoolean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The TimeController and ConfigurationManager for the base class come from the application
 * assembly, not from the injected constructor parameters.
 */
class CompetencyProcessPresenter @Inject constructor(private val settingsProvider: CompetenciesSettingsProvider,
                                                     private val timeFormatter: TimeFormatter,
                                                     private val timeHandler: TimeHandler,
                                                     @IsTablet private val isTablet: Boolean,
                                                     strictModeHandler: StrictModeHandler,
                                                     private val analyticsService: AttestationAnalyticService) :
    CertificationPresenter<AttestationAndroidRouter, CompetencyProcessView, CompetencyProcessInteractor, CompetencyProcessArg>
        (BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
        strictModeHandler, BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)) {

    companion object {
        /**
         * Number of remaining seconds below which onTime turns the title red: 29 is red, 30 is
         * not.
         */
        private const val TIME_THRESHOLD = 30L
    }

    /**
     * Time from timeHandler when the questions finished loading; 0 means no load succeeded, and
     * convertToMap then uses the current time as the completion date.
     */
    private var startTime = 0L

    private lateinit var testSettings: CompetenciesTestSettings

    private lateinit var competency: CompetenciesTest

    /**
     * Turn number returned by incrementTurnsCount on each successful load, copied into the saved
     * statistic.
     */
    private var currentTurn = 0

    /**
     * Status code per question position, read by getStatusForItemOnPosition: 0 means nothing
     * selected, -4 means selected while correct answers are hidden, -1 means checked and correct,
     * -2 means checked and wrong.
     */
    private lateinit var answerStatuses: IntArray

    init {
        strictModeHandler.isActivated = true
    }

    override fun viewCreated() {
        super.viewCreated()
        reloadTest()
        analyticsService.sendCompetencyTestOpenEvent()
    }

    fun reloadTest() {
        view.hideEmpty()
        // doOnSuccess sits before observeOn, so the stored timestamp is updated on the IO thread.
        // doFinally hides the progress on success, on error and on dispose alike.
        addDisposable(interactor.loadQuestions(arguments.id)
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                interactor.updateTimestamp(arguments.id, it.timestamp)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                view.fadeInProgress()
            }
            .doFinally {
                view.fadeOutProgress()
            }
            .subscribe { response, e ->

                if (e != null) {
                    view.showError()
                    router.goBackToTestDetails()
                } else if (response != null) {
                    // An empty question list sends two analytics events before leaving the screen.
                    if (!response.questions.isEmpty()) {
                        val list = response.questions.map { question ->
                            val options = if (question.allowRandomizeAnswers.toBoolean()) {
                                question.options.shuffled()
                            } else {
                                question.options
                            }

                            // Any type other than MCQ is treated as an image question, but both
                            // kinds are wrapped in McqQuestion.
                            if (question.type == CompetenciesQuestionsDto.TYPE_MCQ) {
                                val content = options.map { competenciesAnswer ->
                                    McqAnswer(competenciesAnswer.id,
                                        competenciesAnswer.mcqAnswer,
                                        competenciesAnswer.correct == 1)
                                }
                                // More than one option with correct == 1 marks the question as
                                // multiple choice; for example, two correct options give true.
                                // onPageChanged uses this to pick the hint.
                                val multipleAnswers = options.filter { competenciesAnswer ->
                                    competenciesAnswer.correct == 1
                                }.size > 1
                                McqQuestion(question.id, question.question,
                                    content, multipleAnswers)
                            } else {
                                val content = options.map { competenciesAnswer ->
                                    ImageAnswer(competenciesAnswer.id,
                                        competenciesAnswer.imageAnswer,
                                        competenciesAnswer.correct == 1)
                                }
                                val multipleAnswers = options.filter { competenciesAnswer ->
                                    competenciesAnswer.correct == 1
                                }.size > 1
                                McqQuestion(question.id, question.question,
                                    content, multipleAnswers)
                            }
                        }
                        startTime = timeHandler.time
                        currentTurn = interactor.incrementTurnsCount(arguments.id)
                        // Global settings are merged with the competency's own settings.
                        testSettings = settingsProvider.getSettings().merge(interactor.getCompetency(arguments.id).testSettings)
                        competency = interactor.getCompetency(arguments.id)

                        if (!testSettings.showCorrectAnswers) {
                            view.setInactiveNextButton()
                        }
                        // The logo is hidden only on phones for timed tests; tablets and untimed
                        // tests show it.
                        if (competency.timeLimit != 0 && !isTablet) {
                            view.hideLogo()
                        } else {
                            view.showLogo()
                        }

                        if (competency.timeLimit > 0) {
                            startTimer(competency.timeLimit)
                        }

                        // Every position starts at 0. The array is sized before setData, so status
                        // lookups for any displayed position are in range.
                        answerStatuses = IntArray(list.size) { 0 }
                        view.setData(list)
                    } else {
                        analyticsService.sendProfTestLoadNoQuestionsOrAnswersEvent()
                        analyticsService.sendProfTestEmptyQuestionsOrAnswersEvent()
                        view.showError()
                        router.goBackToTestDetails()
                    }
                } else {
                    view.showError()
                    router.goBackToTestDetails()
                }

            })

    }

    override fun onStrictViolated() {
        super.onStrictViolated()
        analyticsService.sendCompetencyTestInterruptEvent()
    }

    /**
     * A selection shows the check button or the continue button depending on the settings, unless
     * every question is already answered; clearing a selection disables the button.
     */
    override fun onQuestionAnswered(item: Question<*>, position: Int, selection: Boolean, allAnswered: Boolean) {
        if (selection) {
            if (!isAllAnswered()) {
                if (testSettings.isShowCorrectAnswers) {
                    view.showCheckButton()
                } else {
                    view.showContinueButton()
                }
            }
        } else {
            view.showInactiveButton()
        }

        if (!testSettings.isShowCorrectAnswers) {
            // Without answer checking, selecting is the only status change, so 0 and -4 track it.
            answerStatuses[position] = if (selection) -4 else 0
        }
        super.onQuestionAnswered(item, position, selection, allAnswered)
    }

    /**
     * Reveals the answer and marks it right or wrong. On the last question it pauses the timer and
     * offers finish instead of continue.
     */
    internal fun onCheckClick(position: Int, questions: List<Question<*>>) {
        view.showAnswer(position, true)
        view.showAnsweredStatus(questions[position].isCorrect)
        if (isAllAnswered()) {
            pauseTimer()
            view.showFinishButton()
        } else {
            if (testSettings.isShowCorrectAnswers) {
                view.showContinueButton()
            }
        }
        if (testSettings.isShowCorrectAnswers) {
            // A checked answer becomes -1 if correct, -2 if wrong.
            answerStatuses[position] = if (questions[position].isCorrect) -1 else -2
        }
    }

    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        // The check layout is hidden only for an image that loaded; onImageCloseClick brings it
        // back.
        if (loaded) {
            view.hideCheckLayout()
        }
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        view.showCheckLayout()
    }

    override fun onAllQuestionsAnswered(allAnswered: Boolean) {
        super.onAllQuestionsAnswered(allAnswered)
        // In checking mode the finish button comes from onCheckClick instead, after the last
        // check.
        if (isAllAnswered()) {
            if (!testSettings.isShowCorrectAnswers) {
                view.showFinishButton()
            }
        }
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)
        // Every page change resets the buttons and the answer display, so the state of a previous
        // page never carries over.
        if (!testSettings.showCorrectAnswers) {
            view.setInactiveNextButton()
        } else {
            view.setInactiveCheckButton()
        }
        view.showInactiveButton()
        view.showNoAnswer()

        // The hint follows the multipleAnswers flag computed in reloadTest.
        if(question is McqQuestion) {
            if (question.isMultipleAnswers) {
                view.setHintMultipleAnswer()
            } else {
                view.setHintOneAnswer()
            }
        }
    }

    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        view.fadeInProgress()
        // reset = true saves every answer as unselected. The home screen opens only once
        // endSession calls back.
        interactor.endSession(convertToMap(items, true)) {
            view.fadeOutProgress()
            router.goBackToCommonHome()
        }

        // Analytics are sent right after endSession is started, without waiting for its callback.
        analyticsService.sendCompetencyTestBreakEvent()
    }

    override fun onFinish(items: List<Question<*>>) {
        super.onFinish(items)
        // The timer is paused before the statistic is built, so no time tick arrives during
        // saving.
        pauseTimer()
        view.fadeInProgress()
        interactor.endSession(convertToMap(items, false)) {
            view.fadeOutProgress()
            router.startCompetencyResultScreen(arguments.id)
        }

        analyticsService.sendCompetencyTestCompletedEvent()
    }

    override fun onTime(seconds: Long) {
        // Zero or fewer remaining seconds sends the time-up event before the base class handles
        // the tick.
        if(seconds<= 0) {
            analyticsService.sendCompetencyTestTimeLeftEvent()
        }
        super.onTime(seconds)
        view.setTitle(timeFormatter.formatTimerTest(seconds))
        view.setTitleRed(seconds < TIME_THRESHOLD)
    }

    override fun onBackClick() {
        // With every question answered, back asks to finish; otherwise it asks whether to exit.
        if (canGoBack()) {
            if (isAllAnswered()) {
                view.requestFinish()
            } else {
                view.showExitDialog()
            }
        }
    }

    override fun getStatusForItemOnPosition(position: Int) = answerStatuses[position]

    /**
     * Fills the stored statistic in place and returns the same object. The completion date is the
     * stored timestamp plus the local elapsed time. For example, timestamp 1000, startTime 5000
     * and now 65000 give 61000.
     */
    private fun convertToMap(items: List<Question<*>>, reset: Boolean): CompetenciesTestStatistic {
        val statistic = interactor.getCompetencyStatistic(arguments.id)

        statistic.changed = true
        statistic.completed = true
        statistic.currentTurn = currentTurn
        statistic.startTime = statistic.timestamp
        statistic.complitedDate = if (startTime != 0L) {
            statistic.timestamp + (timeHandler.time - startTime)
        } else {
            timeHandler.time
        }

        // Each question becomes one result whose userAnswers list is filled in the loop below
        // after the result is created.
        val list = items.map { item ->
            val userAnswers = ArrayList<CompetenciesStatisticUserAnswer>()
            val result = CompetenciesUserResults(item.id, item.title, item.recommendation, userAnswers = userAnswers)
            for (answer in item.items) {
                if (answer is McqAnswer) {
                    // The type is set per answer, so the last recognised answer decides it; a
                    // question with no answers keeps the default type.
                    result.type = CompetenciesQuestionsDto.TYPE_MCQ
                    userAnswers.add(CompetenciesStatisticUserAnswer(answer.id,
                            answer.answer,
                            null,
                            answer.isCorrectAnswer,
                            if (reset) {
                                false
                            } else {
                                answer.isSelected
                            }))
                } else if (answer is ImageAnswer) {
                    result.type = CompetenciesQuestionsDto.TYPE_IMAGE
                    userAnswers.add(CompetenciesStatisticUserAnswer(answer.id,
                            null,
                            answer.imagePreview.image,
                            answer.isCorrectAnswer,
                            if (reset) {
                                false
                            } else {
                                answer.isSelected
                            }))
                }
            }
            return@map result
        }
        // The new result list replaces any userResults already stored in the statistic.
        statistic.userResults = list
        return statistic
    }

}
