/*
 * Runs one learning-program material test: it loads the material and its questions, drives the
 * answer, check, continue and finish buttons as the user answers, and ends the session with a
 * result dialog or an early return. viewCreated starts loadTest, which sets the shared state
 * (material, attempt, showAnswers and two per-question arrays) that every later callback reads.
 * onQuestionAnswered, onPageChanged and onCheckClick each refresh the per-question status codes
 * through updateAnswerStatus. onFinish and onInterrupt stop the timer, reload the material and
 * hand the answers to interactor.endSession. All coroutines run on the main thread in a scope that
 * destroy cancels.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.McqOpenQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Takes the tablet flag by injection; every other service, including the three passed to the base
 * presenter, is fetched from the application assembly when the presenter is constructed.
 */
class ProgramMaterialTestPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean,
) : CertificationPresenter<LearningProgramsRouter, ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(
    BaseApp.getApplication().assembly.getInstance(TimeController::class.java),
    BaseApp.getApplication().assembly.getInstance(StrictModeHandler::class.java),
    BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
), CoroutineScope {

    /**
     * Assigned only in loadTest once the material is found, so reading it in any callback before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var material: LearningProgramMaterial

    /**
     * Holds 0 until questions load, then the stored attempt count plus one; it is sent to
     * endSession and decides whether the final dialog offers a restart.
     */
    var attempt = 0

    private val tracker: LearningProgramsAnalyitcService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    private val stringProvider: LearningProgramStringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)

    private val timeFormatter: TimeFormatter =
        BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)

    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val rateAppService: RateAppService =
        BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    private val networkStateManager =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val analyitcService: LearningProgramsAnalyitcService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * True only when the material's showAnswerSetting is not 1 and skipping is not allowed; it
     * selects check buttons over continue buttons and verdict codes over the neutral -4.
     */
    private var showAnswers = false

    private var keyboardIsOpen = false

    companion object {
        /**
         * Seconds below which the timer title turns red: 29 is red, 30 is not.
         */
        private const val TIME_THRESHOLD = 30L
    }

    /**
     * Per-position status codes read by getStatusForItemOnPosition; empty until loadTest sizes it
     * to the question count.
     */
    private var answerStatuses = intArrayOf()

    /**
     * Per-position answered flags written by onQuestionAnswered and read by updateAnswerStatus;
     * same size as answerStatuses after loading.
     */
    private var answeredQuestions = BooleanArray(0)

    /**
     * While true, tryShowCheckLayout does nothing, so keyboard or answer events cannot bring the
     * check layout back over an open image.
     */
    private var imageShown = false

    /**
     * Only ever grows: a right click at position 3 raises it to at least 2.
     */
    private var lastCheckedQuestion = 0

    private val job = SupervisorJob()

    /**
     * Launched blocks run on the main thread, and disk work is moved to IO with withContext; the
     * SupervisorJob keeps one failed child from cancelling the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        super.viewCreated()
        loadTest()
    }

    fun loadTest() {
        // Strict mode is switched on before any loading, so it is also switched on again when
        // reloadTest calls this method a second time.
        setStrictModeEnabled()
        launch {
            try {
                val localMaterial = withContext(Dispatchers.IO) {
                    interactor.getMaterial(arguments.materialId)
                }
                // With no stored material the screen closes and nothing below runs, so material
                // stays unassigned.
                if (localMaterial == null) {
                    back()
                    return@launch
                } else {
                    material = localMaterial
                }
                val questions = withContext(Dispatchers.IO) {
                    interactor.getQuestions(material.id)
                }
                if (questions.isNotEmpty()) {
                    // Example: two recorded attempts make this attempt 3.
                    attempt = interactor.getCurrentAttempt(material.id) + 1
                    // Both arrays are sized here, before the view gets questions, because the
                    // callbacks the view fires index into them by position.
                    answerStatuses = IntArray(questions.size)
                    answeredQuestions = BooleanArray(questions.size)
                    view.setData(questions)
                    view.setShowAnswersSetting(material.showAnswerSetting)

                    val allowSkipQuestions = material.allowSkipQuestions()
                    // Example: setting 1 gives false, and so does any material that allows
                    // skipping; every other case gives true.
                    showAnswers =
                        material.showAnswerSetting != 1 && !allowSkipQuestions
                    view.setSwipeEnabled(allowSkipQuestions)
                    // In skip mode the bottom check layout stays hidden until every question is
                    // answered, as onAllQuestionsAnswered and tryShowCheckLayout show.
                    if (allowSkipQuestions) {
                        view.hideCheckLayout()
                    } else {
                        view.showCheckLayout()
                    }
                    if (showAnswers) {
                        view.showCheckInactiveButton()
                    }
                    val testTimeSec = material.testTimeSec
                    // The logo takes the title area only when there is no time limit or on a
                    // tablet; otherwise that area shows the countdown set in onTime.
                    if (testTimeSec == 0 || isTablet) view.showLogo() else view.hideLogo()
                    if (testTimeSec > 0) {
                        startTimer(testTimeSec)
                    }
                    view.fadeOutProgress()
                } else {
                    // No questions: an analytics event is sent, the empty and load-error states
                    // are shown, and no timer is started.
                    analyitcService.sendLPEmptyQuestionsOrAnswersEvent()
                    view.showEmpty()
                    view.showLoadAnswersError()
                    view.fadeOutProgress()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks the interactor to refresh the program by its id, showing progress at start; on success
     * it runs loadTest again, and on error it hides progress and shows the empty state once more.
     */
    fun reloadTest() {
        view.hideEmpty()

        interactor.reloadProgram(
            arguments.programId,
            MainThreadEmitBuilder<Unit>()
                .onStart { view.fadeInProgress() }
                .onSuccess { _, _ -> loadTest() }
                .onError {
                    it.printStackTrace()
                    view.fadeOutProgress()
                    view.showEmpty()
                }
                .onCompleted { }
                .build()
        )
    }


    override fun onInterrupt(items: List<Question<*>>) {
        // The base class gets an empty list while the real items are still used below for
        // unchecking and ending the session.
        super.onInterrupt(emptyList())
        // Disabling the time controller first keeps the timer from firing while the session is
        // being closed.
        timeController.isEnabled = false
        launch {
            view.fadeInProgress()
            try {
                val material = withContext(Dispatchers.IO) {
                    interactor.getMaterial(arguments.materialId)
                }
                if (material == null) {
                    super.back()
                    return@launch
                }
                // Toggle answers are cleared before endSession in the same IO block, so the
                // session is recorded with no toggle left selected.
                withContext(Dispatchers.IO) {
                    uncheckAnswers(items)
                    interactor.endSession(attempt, material, items)
                }
                // After an interruption the user goes straight back to the program screen, with no
                // result dialog.
                router.goBackToLearningProgramScreen()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            view.fadeOutProgress()
        }
    }


    override fun onFinish(items: List<Question<*>>) {
        super.onFinish(items)
        timeController.isEnabled = false
        launch {
            view.fadeInProgress()
            try {
                val material = withContext(Dispatchers.IO) {
                    interactor.getMaterial(arguments.materialId)
                }
                if (material == null) {
                    super.back()
                    return@launch
                }
                // The statistic returned by endSession supplies the percent, points and status
                // that showFinalDialog displays.
                val statistic = withContext(Dispatchers.IO) {
                    interactor.endSession(attempt, material, items)
                }
                // Only the exact status string "failure" counts as a negative event for the
                // rate-app service.
                if (statistic.status == "failure") {
                    rateAppService.onNegativeEvent()
                }
                showFinalDialog(items, material, statistic)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            view.fadeOutProgress()
        }
    }

    override fun onRightClick(currentPosition: Int) {
        super.onRightClick(currentPosition)
        // Keeps the larger of the old value and the position before the current one.
        lastCheckedQuestion = max(currentPosition - 1, lastCheckedQuestion)
    }

    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        // The check layout is hidden only when the image actually loaded, so a failed load leaves
        // imageShown false.
        if (loaded) {
            view.hideCheckLayout()
            imageShown = true
        }
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        imageShown = false
        tryShowCheckLayout()
    }

    override fun destroy() {
        super.destroy()
        // Cancels the job behind coroutineContext, stopping any load or session-ending coroutine
        // still running.
        coroutineContext.cancel()
    }

    override fun onQuestionAnswered(
        question: Question<*>,
        position: Int,
        answered: Boolean,
        allAnswered: Boolean
    ) {
        // The flag is stored first because updateAnswerStatus, called below, reads it.
        answeredQuestions[position] = answered
        // In skip mode, until every question is answered only the arrows are refreshed; all button
        // choices below apply otherwise.
        if (material.allowSkipQuestions() && !allAnswered) {
            view.updateArrows()
        } else {
            // Open questions never get a check button, because showCheck is false for them even
            // when showAnswers is true.
            val open = question is McqOpenQuestion
            val showCheck = showAnswers && !open
            if (allAnswered) {
                // Example: showAnswers true and a single-choice question answered with others
                // still open shows Check; the same open-text question shows Continue.
                if (showCheck) view.showCheckButton() else view.showFinishButton()
            } else {
                if (answered) {
                    if (showCheck) view.showCheckButton() else view.showContinueButton()
                } else {
                    if (showCheck) view.showCheckInactiveButton() else view.showContinueInactiveButton()
                }
            }
        }
        updateAnswerStatus(question, position)
        super.onQuestionAnswered(question, position, answered, allAnswered)
    }

    fun neededBack() {
        router.goBackToLearningProgramScreen()
    }


    override fun onPageChanged(question: Question<*>, position: Int) {
        super.onPageChanged(question, position)
        val open = question is McqOpenQuestion
        val showCheck = showAnswers && !open
        // Without skipping, each new page starts with an inactive button and the no-answer state
        // until the question is answered.
        if (!material.allowSkipQuestions()) {
            if (showCheck) view.showCheckInactiveButton() else view.showContinueInactiveButton()
            view.showNoAnswer()
        }
        // Picks the hint by question type; a question that is neither open nor MCQ keeps whatever
        // hint was set before.
        if (open) {
            view.setHintWriteAnswer()
        } else if (question is McqQuestion) {
            if (question.isMultipleAnswers) {
                view.setHintMultipleAnswer()
            } else {
                view.setHintOneAnswer()
            }
        }
        updateAnswerStatus(question, position)
    }

    override fun getStatusForItemOnPosition(position: Int): Int {
        return answerStatuses[position]
    }

    override fun onTime(seconds: Long) {
        super.onTime(seconds)
        // Formats the remaining seconds into the title and turns it red below TIME_THRESHOLD.
        view.setTitle(timeFormatter.formatTimerTest(seconds))
        view.setTitleRed(seconds < TIME_THRESHOLD)
    }

    private fun showFinalDialog(
        items: List<Question<*>>,
        material: LearningProgramMaterial,
        statistic: LearningProgramMaterialStatistic
    ) {
        var resultValue: String? = null
        var resultDescription: String? = null
        var description: String? = null
        var resultAction: String? = null
        val actionButton: String? = stringProvider.exit
        // Footer is "#" followed by the user id, formatted with the device's default locale.
        val footer: String = String.format(
            Locale.getDefault(),
            "#%d",
            interactor.userId
        )
        val footerDate: String = timeHandler.getFormattedDate(timeHandler.time)


        val hasOpenQuestion = items.any { question ->
            question is McqOpenQuestion
        }
        // Any open question replaces the whole score block: no restart, details or score value,
        // only a thank-you and a note that answers are being checked.
        if (hasOpenQuestion) {
            resultDescription = stringProvider.checkingOpenQuestionDescription
            resultValue = stringProvider.thankYou
        } else {
            // Example: with 3 attempts allowed, attempt 2 offers a restart and attempt 3 does not.
            resultAction =
                if (attempt < material.attemptsCount) stringProvider.startAgain else null
            description =
                if (material.allowSeeDetails()) stringProvider.details else null

            // 1 shows the statistic as a percent, 2 shows it as points, and any other value leaves
            // resultValue null.
            when (material.resultValue()) {
                1 -> resultValue =
                    stringProvider.getPercent(statistic.percent)
                2 -> resultValue =
                    stringProvider.getPoints(statistic.points)
                else -> {
                }
            }

            if (material.showResultText()) {
                // 100 percent is checked first, so a perfect score always shows the perfect text;
                // with a barrier of 70, 65 percent shows the failed text and 70 shows the passed
                // text.
                resultDescription = when {
                    statistic.percent == 100 -> material.testPerfect
                    statistic.percent < material.testBarrier -> material.testFailed
                    else -> material.testPassed
                }
            }
        }

        // True when the inherited time value is zero or below and the test has a time limit.
        val timeMoreThanTest = time <= 0 && material.testTimeSec > 0

        // The sync notice is built only when there is no network, with its text chosen by whether
        // the test had an open question.
        val necessaritySync = if (!networkStateManager.isConnected()) {
            if (hasOpenQuestion) {
                stringProvider.necessaritySyncOpenQuestion
            } else {
                stringProvider.necessaritySyncForManager
            }
        } else null

        // A barrier of 0 means no pass threshold line is shown.
        val formatThreshold = if (material.testBarrier > 0) {
            stringProvider.getThreshold(stringProvider.getPercent(material.testBarrier))
        } else null

        view.showTestDialog(
            material.id,
            resultValue,
            resultDescription,
            timeMoreThanTest,
            formatThreshold,
            resultAction,
            description,
            actionButton,
            footer,
            footerDate,
            necessaritySync,
            material.attemptsCount - attempt
        )
    }


    override fun onBackClick() {
        tracker.sendTestCloseEvent()
        super.onBackClick()
    }

    /**
     * Only items that are ToggleAnswer are cleared; other answer kinds are left as they are.
     */
    internal fun uncheckAnswers(questions: List<Question<*>>) {
        for (question in questions) {
            for (item in question.items) {
                if (item is ToggleAnswer) item.setSelected(false)
            }
        }
    }

    fun onCheckClick(question: Question<*>, position: Int) {
        // Reveals the answer at this position and shows whether it was correct, then picks the
        // next button.
        view.showAnswer(position, true)
        view.showAnsweredStatus(question.isCorrect)
        if (isAllAnswered()) {
            // When every question is answered the timer is paused so no time runs out while the
            // user reads the last verdict.
            pauseTimer()
            view.showFinishButton()
        } else {
            if (showAnswers) view.showContinueButton() else view.showContinueButton()
        }
        // Refreshes the status code so the question grid shows the verdict just revealed.
        updateAnswerStatus(question, position)
    }

    fun onKeyboardOpened(isOpen: Boolean) {
        keyboardIsOpen = isOpen
        // The check layout is hidden while the keyboard is open; when it closes,
        // tryShowCheckLayout decides whether to show it again.
        if (isOpen) view.hideCheckLayout() else tryShowCheckLayout()
    }

    private fun tryShowCheckLayout() {
        if (imageShown) return
        // Shown when skipping is not allowed, or in skip mode only after every question is
        // answered.
        if (!material.allowSkipQuestions() || isAllAnswered()) view.showCheckLayout()
    }

    override fun onAllQuestionsAnswered(allAnswered: Boolean) {
        super.onAllQuestionsAnswered(allAnswered)
        // Only skip mode reacts here; without skipping the buttons are managed per question in
        // onQuestionAnswered.
        if (material.allowSkipQuestions()) {
            if (allAnswered) {
                view.showFinishButton()
                tryShowCheckLayout()
            } else {
                view.hideCheckLayout()
            }
        }
    }

    // Status codes: 0 unanswered, -1 correct, -2 wrong, -4 answered without a shown verdict
    private fun updateAnswerStatus(question: Question<*>, position: Int) {
        val isOpen = question is McqOpenQuestion
        // Unanswered always resets to 0, so clearing an answer removes an earlier verdict.
        if (answeredQuestions[position]) {
            if (showAnswers) {
                if (answerStatuses.size >= position) {
                    if (position != -1) {
                        // Example: with showAnswers true, a wrong MCQ answer gives -2, a correct
                        // one -1, and any open question -4.
                        answerStatuses[position] =
                            if (isOpen) -4 else if (question.isCorrect) -1 else -2
                    }
                }
            } else {
                // Without shown answers every answered question gets the neutral -4, so the grid
                // never reveals correctness.
                answerStatuses[position] = -4
            }
        } else {
            answerStatuses[position] = 0
        }
    }

    fun onMaterialTestStartClick(id: Int) {
        // Opens the test screen for the given material id within the same program.
        router.startMaterialTestScreen(id, arguments.programId)
    }

    override fun onStrictViolated() {
        // Strict-mode violations are tracked before the base class handles them.
        tracker.sendTestHardModeInterruptionEvent()
        super.onStrictViolated()
    }

    fun onMaterialTestDetailsClick(id: Int, isShowBest: Boolean) {
        // Opens the answer grid for the given material within this program, passing the isShowBest
        // flag on to the router.
        router.startMaterialTestAnswersGridScreen(id, arguments.programId, isShowBest)
    }

    fun onMaterialTestExitClick() {
        router.goBackToLearningProgramScreen()
    }
}
