/*
 * Runs one attestation test screen. It loads a test through the interactor, turns each raw
 * question into an open or multiple-choice question for the view, and records a status code for
 * each question position. The flow is viewCreated, then loadTest, which ends in setData and
 * startSession. The answer, check and page callbacks then drive the buttons and statuses.
 * Finishing or interrupting converts the view's questions with convertToMap and ends the session
 * before routing. The callbacks share lastQuestion, testSettings and answerStatuses, so loadTest
 * must fill answerStatuses before any position-based callback reads it.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.certification.data.McqOpenQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.common.TestSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Inject

/**
 * Presenter for the test screen that adds test loading, check and finish button logic, answer
 * statuses and session ending on top of CertificationPresenter.
 */
class AttestationPresenter @Inject constructor(
    timeController: TimeController?,
    handler: StrictModeHandler,
    private val analyticService: AttestationAnalyticService,
    private val timeFormatter: TimeFormatter,
    manager: ConfigurationManager?,
    @IsTablet private val isTablet: Boolean,
    store: KeyValueStore?,
    private val settingsProvider: TestSettingsProvider,
    private val resourceProvider: AttestationStringResourceProvider,
) : CertificationPresenter<AttestationAndroidRouter, AttestationAndroidView, AttestationInteractor, TestArguments>(
    timeController,
    handler,
    manager,
) {
    // region Bean
    private var currentTurn: Int = 0

    /**
     * Stays null until loadTest gets a test, and onInterrupt and onFinish end no session while it
     * is null.
     */
    private var test: FullTest? = null

    /**
     * Global settings merged with the test's own. Checks of the form "== true" treat null as off,
     * while the "== false" check in onQuestionAnswered writes no status when this is null.
     */
    private var testSettings: TestSettings? = null
    // endregion

    // region Util
    private var lastQuestion: Question<*>? = null

    /**
     * Stops a keyboard close from bringing the check layout back while an image is open.
     */
    private var imageShown: Boolean = false

    // 0: no answer, -4: answered without check, -1: correct, -2: wrong
    private var answerStatuses: IntArray = intArrayOf()
    // endregion

    init {
        // Sets the strict-mode handler active at construction, before any view callback runs.
        handler.activated = true
    }

    override fun viewCreated() {
        super.viewCreated()

        // Loads only after the base class has done its own view setup.
        loadTest()
    }

    override fun onStrictViolated() {
        analyticService.sendTestInterruptEvent()
        super.onStrictViolated()
    }

    fun loadTest() {
        // If getTest returns null, nothing else happens: the progress stays and the view gets no
        // data.
        test = interactor.getTest(arguments.id)
        test?.let { test ->
            testSettings = settingsProvider.getSettings().merge(test.testSettings)

            view.fadeOutProgress()
            // A test with no questions or any null question cannot be shown, so it ends with an
            // error whose action returns home.
            if (test.questions.isEmpty() || test.questions.any { it == null }) {
                analyticService.sendTestEmptyQuestionsOrAnswersEvent()
                view.showEmpty()
                view.showLoadAnswersError { router.goBackToHome() }
                return
            } else {
                // The turn number is taken before the questions are built and is later passed to
                // endSessionOnce.
                currentTurn = interactor.incrementTurnsCount(arguments.id)

                // Question order is shuffled only on request, but options are shuffled on every
                // load.
                if (testSettings?.randomQuestions == true) {
                    test.questions.shuffle()
                }

                test.questions.forEach { it.options.shuffle() }

                val questions = mutableListOf<Question<*>>()
                test.questions.forEach {
                    val items = arrayListOf<Item>()

                    // When present, the image preview is always the first item of a question.
                    if (it.image.hasImage()) {
                        items += ImagePreview(it.image)
                    }

                    // Counts the correct options. For example, options marked true, false, true
                    // give 2, which makes the question multiple-answer.
                    var answersCount = 0
                    // An open question gets one stub CommentAnswer, and its options are not turned
                    // into items.
                    if (it.type == "open-question") {
                        items += CommentAnswer(
                            it.id,
                            it.question,
                            resourceProvider.getOpenQuestionHint(),
                            stub = true,
                        )
                    } else {
                        for (option in it.options) {
                            // Only OptionImpl options give items, and an image answer takes
                            // precedence over a text answer. A correct option with neither still
                            // counts toward answersCount.
                            when (option) {
                                is OptionImpl -> {
                                    when {
                                        option.imageAnswer != null -> {
                                            items += ImageAnswer(
                                                option.id,
                                                option.imageAnswer,
                                                option.isCorrect,
                                            )
                                        }

                                        option.answer != null -> {
                                            items += McqAnswer(
                                                option.id,
                                                option.answer,
                                                option.isCorrect,
                                            )
                                        }
                                    }

                                    if (option.isCorrect) {
                                        answersCount++
                                    }
                                }
                            }
                        }
                    }
                    questions += if (it.type == "open-question") {
                        McqOpenQuestion(
                            it.id,
                            it.question,
                            items,
                            resourceProvider.getOpenQuestionDescription(),
                            isAnswered = false,
                        )
                    } else {
                        McqQuestion(
                            it.id,
                            it.question,
                            items,
                            answersCount > 1,
                        )
                    }
                }

                // There is one status per built question, all starting at 0, and view positions
                // index into this array.
                answerStatuses = IntArray(questions.size).apply { fill(0) }

                when {
                    // The logo is hidden on phones whenever timeLimit is non-zero. A timer starts
                    // only for a positive limit.
                    test.timeLimit != 0 && !isTablet -> {
                        view.hideLogo()
                    }

                    else -> {
                        view.showLogo()
                    }
                }

                if (test.timeLimit > 0) {
                    startTimer(test.timeLimit)
                }

                view.setData(questions)

                interactor.startSession(arguments.id)
            }
        }
    }

    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        // The check layout is hidden only once the image has actually loaded.
        if (loaded) {
            view.hideCheckLayout()
            imageShown = true
        }
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        view.showCheckLayout()
        imageShown = false
    }

    override fun onQuestionAnswered(
        question: Question<*>?,
        position: Int,
        answered: Boolean,
        allAnswered: Boolean,
    ) {
        // Uses the page last reported by onPageChanged, not the question argument.
        val openQuestion = isOpenQuestion()

        if (answered) {
            // Once every question is answered, onAllQuestionsAnswered decides the button instead.
            if (!isAllAnswered()) {
                if (testSettings?.showCorrectAnswers == true && !openQuestion) {
                    view.showCheckButton()
                } else {
                    view.showContinueButton()
                }
            }
        } else {
            view.showInactiveButton()
        }

        when {
            openQuestion -> {
                // Open questions are never checked, so answering sets -4 at once. Multiple-choice
                // questions get a status here only without showCorrectAnswers; otherwise
                // onCheckClick sets -1 or -2.
                answerStatuses[position] = if (answered) -4 else 0
            }

            else -> {
                if (testSettings?.showCorrectAnswers == false) {
                    answerStatuses[position] = if (answered) -4 else 0
                }
            }
        }

        super.onQuestionAnswered(question, position, answered, allAnswered)
    }

    fun reloadTest() {
        view.hideEmpty()
        // A successful reload runs loadTest again from the start, while an error brings back the
        // empty state.
        interactor.reloadTest(
            MainThreadEmitBuilder<Unit>()
                .onStart { view.fadeInProgress() }
                .onSuccess { _, _ -> loadTest() }
                .onError { view.showEmpty() }
                .onCompleted { view.fadeOutProgress() }
                .build(),
        )
    }

    override fun onAllQuestionsAnswered(allAnswered: Boolean) {
        super.onAllQuestionsAnswered(allAnswered)
        if (isAllAnswered()) {
            // Finish appears here only when there is no check step, either because answers are not
            // shown or because the current page is an open question. Otherwise it appears after
            // onCheckClick.
            if (testSettings?.let { !it.showCorrectAnswers || isOpenQuestion() } == true) {
                view.showFinishButton()
            }
        }
    }

    fun onCheckClick(question: Question<*>, position: Int) {
        // Reveals the answer for this position. If this was the last open question, the timer
        // pauses and finish is offered.
        view.showAnswer(position, true)
        view.showAnsweredStatus(question.isCorrect)
        val allAnswered = isAllAnswered()
        if (allAnswered) {
            pauseTimer()
            view.showFinishButton()
        } else {
            if (testSettings?.showCorrectAnswers == true) {
                view.showContinueButton()
            }
        }

        if (testSettings?.showCorrectAnswers == true) {
            // Records the checked result, where -1 means correct and -2 means wrong.
            answerStatuses[position] = if (question.isCorrect) -1 else -2
        }
    }

    override fun onPageChanged(question: Question<*>?, position: Int) {
        super.onPageChanged(question, position)

        lastQuestion = question

        val openQuestion = isOpenQuestion()

        // Because && binds before ||, this reads as (show and open) or not-show. Null settings
        // fall through to the check button.
        if (testSettings?.showCorrectAnswers == true && openQuestion || testSettings?.showCorrectAnswers == false) {
            view.setInactiveNextButton()
        } else {
            view.setInactiveCheckButton()
        }

        // Each page starts in the unanswered state with an inactive button.
        view.showInactiveButton()
        view.showNoAnswer()

        when {
            openQuestion -> view.setHintWriteAnswer()
            question is McqQuestion -> when {
                question.isMultipleAnswers -> view.setHintMultipleAnswer()
                else -> view.setHintOneAnswer()
            }
        }
    }

    override fun onInterrupt(items: List<Question<*>>) {
        super.onInterrupt(items)
        analyticService.sendTestBreakClickEvent()
        // Passing true for resetStatistic drops all selections and typed text from the stored
        // answers.
        if (test != null) {
            interactor.endSessionOnce(
                true,
                test!!,
                convertToMap(items, true),
                currentTurn,
            ) { router.goBackToRootTests() }
        }
    }

    override fun onFinish(items: List<Question<*>>) {
        super.onFinish(items)
        analyticService.sendTestCompleteClickEvent()
        pauseTimer()

        if (test != null) {
            interactor.endSessionOnce(
                true,
                test!!,
                convertToMap(items, false),
                currentTurn,
            ) { router.startTestResultScreen(arguments.id, time <= 0 && (test?.timeLimit ?: 0) > 0) }
        }
    }

    override fun onTime(seconds: Long) {
        super.onTime(seconds)
        view.setTitle(timeFormatter.formatTimerTest(seconds))
        // The title turns red below 30 seconds, so 29 is red and 30 is not.
        view.setTitleRed(seconds < TIME_THRESHOLD)
    }

    override fun onBackClick() {
        // When every question is answered, going back asks to finish instead of showing the exit
        // dialog.
        if (canGoBack()) {
            if (isAllAnswered()) {
                view.requestFinish()
            } else {
                view.showExitDialog()
            }
        }
    }

    @Suppress("NestedBlockDepth", "LongMethod")
    private fun convertToMap(
        items: List<Question<*>>,
        resetStatistic: Boolean,
    ): MutableMap<Int, MutableList<McqOptionItem>> {
        // The map is keyed by question id, so a repeated id keeps only the last question's
        // options.
        val map = hashMapOf<Int, MutableList<McqOptionItem>>()

        items.forEach { question ->
            val optionItems = mutableListOf<McqOptionItem>()
            question.items.forEach {
                // Text and image answers keep their correctness and id, and isSelected is forced
                // false when resetting. A comment answer carries its trimmed text, or null when
                // resetting. Any other item type, such as ImagePreview, is skipped.
                when (it) {
                    is McqAnswer -> optionItems += McqOptionItem(
                        null,
                        it.answer,
                        it.isCorrect,
                        it.id,
                        it.isSelected && !resetStatistic,
                    )

                    is ImageAnswer -> optionItems += McqOptionItem(
                        it.imagePreview.image,
                        null,
                        it.isCorrect,
                        it.id,
                        it.isSelected && !resetStatistic,
                    )

                    is CommentAnswer -> optionItems += McqOptionItem(
                        it.id,
                        when {
                            resetStatistic -> null
                            else -> it.userAnswerTrimmed
                        },
                    )
                }
            }

            map[question.id] = optionItems
        }

        return map
    }

    /**
     * Throws for any position before loadTest has sized the array or beyond the question count.
     */
    override fun getStatusForItemOnPosition(position: Int): Int = answerStatuses[position]

    private fun isOpenQuestion() = lastQuestion is McqOpenQuestion

    /**
     * The keyboard hides the check layout, and closing it restores the layout unless an image is
     * still open.
     */
    fun onKeyboardOpened(isOpen: Boolean) {
        if (isOpen) {
            view.hideCheckLayout()
        } else {
            if (!imageShown) {
                view.showCheckLayout()
            }
        }
    }

    companion object {
        /**
         * The threshold is in seconds, the same unit onTime receives.
         */
        private const val TIME_THRESHOLD = 30L
    }
}
