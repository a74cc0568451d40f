/*
 * Shows a test's saved answers one question per page and marks each page with a status code.
 * reloadAnswers gets the test and its questions through the interactor, turns the user's results
 * into the answerStatuses list via getAnswersStatus, and then pushes settings, questions and
 * progress marks to the view. onPageChanged and getStatusForItemOnPosition read that list by
 * position, so reloadAnswers must fill it before any page changes. The codes are 0 for unanswered,
 * -1 for correct, -2 for wrong and -4 for answered with no verdict shown.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.FullTestWithStatistic
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.data.common.TestSettings
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils
import javax.inject.Inject

class TestAnswersPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager,
        private val settingsProvider: TestSettingsProvider
) : CertificationPresenter<AttestationAndroidRouter, TestAnswersAndroidView, TestAnswersInteractor, TestAnswersArguments>(timeController, handler, manager) {

    /**
     * Counts reloads since the view was created. viewCreated resets it to 0, so the user gets two
     * manual reloads (0 to 1, then 1 to 2), and a third click at 2 leaves the screen.
     */
    private var loadCounter = 0
    /**
     * Holds one entry per user result, in page order. Only reloadAnswers fills it, and it stays
     * unchanged when the answers come back empty.
     */
    private var answerStatuses = mutableListOf<AnswerStatus?>()

    override fun viewCreated() {
        super.viewCreated()
        loadCounter = 0
        reloadAnswers()
    }

    override fun onReloadAnswersClick() {
        super.onReloadAnswersClick()
        // After repeated reload attempts the screen is left
        if (loadCounter > 1) {
            back()
            return
        }
        loadCounter++
        reloadAnswers()
    }

    fun reloadAnswers() {
        val test = interactor.getTest(arguments.id, arguments.isShowBest)
        val mcqQuestions = interactor.getAnswers(test)

        if (mcqQuestions.isEmpty()) {
            onEmptyAnswers()
        } else {
            // Settings from the provider are merged with the test's own settings, and the merged
            // value decides which verdicts getAnswersStatus reveals.
            val testSettings = settingsProvider.getSettings().merge(test.testSettings)
            this.answerStatuses = getAnswersStatus(mcqQuestions, test, testSettings).toMutableList()

            view.apply {
                setAnswersEnabled(false)
                showAnswers(testSettings.showCorrectAnswers)
                setShowAnswersSetting(testSettings.showCorrectAnswersSetting)
                setShowRecommendationSetting(testSettings.showRecommendations)
                setData(mcqQuestions)
                showQuestion(arguments.initialPosition)
                showLogo()
                // Marks every page except the one opened first, and a null entry is drawn as -1.
                for (i in 0 until answerStatuses.size) {
                    if (i != arguments.initialPosition) {
                        updateProgressStatus(i, answerStatuses[i]?.status ?: -1)
                    }
                }
            }
        }
    }

    /**
     * Maps each user result to a status by its index, so mcqQuestions needs an entry at every such
     * index wherever isCorrect is consulted. Unanswered results always get 0, whatever the
     * setting.
     */
    fun getAnswersStatus(
            mcqQuestions: List<Question<*>>,
            test: FullTestWithStatistic,
            testSettings: TestSettings
    ): List<AnswerStatus> {
        return test.userResults.mapIndexed { index, result ->
            val hasComment = StringUtils.isEmpty(result.userComment).not()
            when {
                !result.isQuestionAnswered -> AnswerStatus(0, null)
                // Setting 2 reveals verdicts. Without a comment, the question's own isCorrect
                // decides. With a comment, the status string decides and the scores are kept, and
                // any string other than "success" or "fail" gives -4.
                testSettings.showCorrectAnswersSetting == 2 -> {
                    if (!hasComment) {
                        AnswerStatus(if (mcqQuestions[index].isCorrect()) -1 else -2, null)
                    } else when (result.status) {
                        "success" -> AnswerStatus(-1, result.scores)
                        "fail" -> AnswerStatus(-2, result.scores)
                        else -> AnswerStatus(-4, null)
                    }
                }
                // Any setting other than 2 or 3 hides the verdict for every answered question.
                testSettings.showCorrectAnswersSetting != 3 -> AnswerStatus(-4, null)
                else -> {
                    // Setting 3 reveals only failures. For example, an uncommented correct answer
                    // gives -4 and a wrong one gives -2, while a commented result gives -2 only
                    // when its status is "fail".
                    if (hasComment) {
                        when {
                            result.status == "fail" -> AnswerStatus(-2, result.scores)
                            else -> AnswerStatus(-4, null)
                        }
                    } else {
                        AnswerStatus(if (mcqQuestions[index].isCorrect()) -4 else -2, null)
                    }
                }
            }
        }
    }

    override fun onBackClick() {
        router.back()
    }

    /**
     * Shows the status of the page being entered before the base class handles the change. A null
     * entry or an unlisted code shows nothing, and position must lie within answerStatuses.
     */
    override fun onPageChanged(question: Question<*>, position: Int) {
        val answerStatus = answerStatuses[position]
        when (answerStatus?.status) {
            0 -> view.showNoAnswer()
            -1 -> view.showAnsweredStatus(true, answerStatus?.scores)
            -2 -> view.showAnsweredStatus(false, answerStatus?.scores)
            -4 -> view.showAnswered(answerStatus?.scores)
        }

        super.onPageChanged(question, position)
    }

    override fun getStatusForItemOnPosition(position: Int): Int {
        // A null entry reports -1, the same code used for correct answers.
        return answerStatuses[position]?.status ?: -1
    }

    override fun isStrictMode(): Boolean {
        return false
    }

    /**
     * Pairs a status code with scores, and scores is set only for commented results under settings
     * 2 and 3.
     */
    class AnswerStatus(
            val status: Int,
            val scores: Int?
    )
}
