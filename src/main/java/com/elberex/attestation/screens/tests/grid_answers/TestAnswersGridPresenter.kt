/*
 * Lists a finished test's results as a grid, with one Result per user result, and routes the user
 * to question details, a new attempt or home. viewCreated loads the test and its statistic and
 * must run before showed, which builds the list data through getResults and decides whether
 * another attempt is offered. getResults picks either the best or the last results and grades each
 * one by the merged settings. It follows the same branching as getAnswersStatus in
 * TestAnswersPresenter but judges correctness by completion score.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.finaltest.data.common.UserResults
import java.util.LinkedList
import javax.inject.Inject

class TestAnswersGridPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager,
        private val settingsProvider: TestSettingsProvider,
        private val analyticService: AttestationAnalyticService
) : CertificationPresenter<AttestationAndroidRouter, TestAnswersGridAndroidView, TestAnswersGridInteractor, TestAnswersGridArguments>(timeController, handler, manager) {
    /**
     * Null before viewCreated or when no test is found. In that case no recommendations are
     * flagged, a null question goes to getQuestionCompletionScore, and showed neither shows nor
     * hides the again button.
     */
    private var test: Test<*>? = null
    /**
     * Starts as an empty statistic and is replaced in viewCreated.
     */
    private var statistic = TestStatistic()

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendTestDetailsClickEvent()
        val argsId = arguments.id
        test = interactor.getTest(argsId)
        statistic = interactor.getTestStatistic(argsId)
    }

    /**
     * Rebuilds the list on every showed call from the state loaded in viewCreated.
     */
    override fun showed() {
        super.showed()
        view.setListData(LinkedList(getResults(test, statistic, arguments.isShowBestResult)))
        view.setStatusText(test?.name)
        test?.let {
            // Offers another attempt while turns remain. For example, a current turn of 2 with a
            // turns count of 3 shows the button, and 3 of 3 hides it.
            if (statistic.getCurrentTurn() < it.getTurnsCount()) {
                view.showAgain()
            } else {
                view.hideAgain()
            }
        }
    }

    fun onAgainClick() {
        router.startTestProcessScreen(arguments.id)
    }

    /**
     * position is the index in the list built by getResults.
     */
    fun onQuestionClick(position: Int) {
        router.startTestFinalDetailsAnswer(arguments.id, arguments.isShowBestResult, position)
    }

    fun onEndButtonClick() {
        router.goBackToHome()
    }

    override fun isStrictMode(): Boolean {
        return false
    }

    fun getResults(
            test: Test<*>?,
            statistic: TestStatistic,
            best: Boolean
    ): List<Answer> {
        // Merges the provider's settings with the test's settings, which are null when no test is
        // loaded.
        val testSettings = settingsProvider.getSettings().merge(test?.testSettings)
        val results: LinkedList<UserResults>?
        results = if (best) {
            statistic.getUserResults()
        } else {
            statistic.getLastUserResults()
        }
        val answers = mutableListOf<Answer>()
        results?.forEach { userResult ->
            val hasUserComment = userResult.userComment.isNotEmpty()
            val hasAdminComment = userResult.adminComment.isNotEmpty()
            // A missing question counts as having no recommendation.
            val testQuestion = test?.questions?.firstOrNull { it.getId() == userResult.id }
            // Recommendations count only when the question has non-empty recommendation text and
            // the settings allow showing them.
            val hasRecommendations = testQuestion?.recommendation.isNullOrEmpty().not() && testSettings.showRecommendations
            val result = when {
                // An unanswered question keeps both its admin-comment and recommendation flags
                // whatever the setting.
                userResult.isQuestionAnswered.not() -> Result(
                        Result.Status.NOT_ANSWERED,
                        hasAdminComment,
                        hasRecommendations
                )
                // Setting 2 reveals verdicts. With a user comment, the status string decides, the
                // scores are kept and recommendations are dropped.
                testSettings.showCorrectAnswersSetting == 2 -> {
                    when {
                        hasUserComment -> when (userResult.status) {
                            "success" -> Result(
                                    Result.Status.CORRECT,
                                    userResult.scores,
                                    hasAdminComment,
                                    false
                            )
                            "fail" -> Result(
                                    Result.Status.WRONG,
                                    userResult.scores,
                                    hasAdminComment,
                                    false
                            )
                            else -> Result(
                                    Result.Status.ANSWERED,
                                    null,
                                    hasAdminComment,
                                    false
                            )
                        }
                        else -> {
                            // Without a user comment, a completion score of exactly 1 is CORRECT
                            // with neither flag set. Any other score is WRONG, which keeps only
                            // the recommendation flag.
                            when (userResult.getQuestionCompletionScore(test?.getQuestion(userResult.id))) {
                                1 -> Result(Result.Status.CORRECT, null, false, false)
                                else -> Result(
                                        Result.Status.WRONG,
                                        false,
                                        hasRecommendations
                                )
                            }
                        }
                    }
                }
                // Any setting other than 2 or 3 marks every answered question as ANSWERED, which
                // hides correctness.
                testSettings.showCorrectAnswersSetting != 3 -> {
                    Result(Result.Status.ANSWERED, hasAdminComment, hasRecommendations)
                }
                else -> {
                    // Setting 3 reveals only failures, so a commented result is WRONG only when
                    // its status is "fail".
                    if (hasUserComment) {
                        if (userResult.status == "fail") {
                            Result(
                                    Result.Status.WRONG,
                                    null,
                                    hasAdminComment,
                                    hasRecommendations
                            )
                        } else {
                            Result(
                                    Result.Status.ANSWERED,
                                    null,
                                    hasAdminComment,
                                    hasRecommendations
                            )
                        }
                    } else {
                        // A completion score of 1 shows as ANSWERED without recommendations. Any
                        // other score is WRONG, with recommendations but no admin-comment flag.
                        when (userResult.getQuestionCompletionScore(test?.getQuestion(userResult.id))) {
                            1 -> Result(
                                    Result.Status.ANSWERED,
                                    hasAdminComment,
                                    false
                            )
                            else -> Result(
                                    Result.Status.WRONG,
                                    false,
                                    hasRecommendations
                            )
                        }
                    }
                }
            }
            // Results are appended in the order of the chosen user results, so list positions
            // follow that order.
            answers.add(result)
        }
        return answers
    }
}
