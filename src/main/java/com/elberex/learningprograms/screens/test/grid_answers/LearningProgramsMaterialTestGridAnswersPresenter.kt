/*
 * Presents a grid of test answers for one learning program material. Each time the screen is shown
 * it loads the material and its questions off the main thread and attaches a statistic to the
 * material. That statistic is either the cached last attempt or, for the best result, one fetched
 * by material id. Each statistic result is then mapped to an Answer cell for the view. Clicks
 * route to the per-question answers screen, a new attempt, or back to the program. Coroutines run
 * on the main dispatcher under a job that is cancelled on destroy.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class LearningProgramsMaterialTestGridAnswersPresenter @Inject constructor(timeController: TimeController, handler: StrictModeHandler, manager: ConfigurationManager) : CertificationPresenter<LearningProgramsRouter, LearningProgramsMaterialTestGridAnswersAndroidView, LearningProgramsMaterialTestGridAnswersInteractor, LearningProgramsMaterialTestGridAnswersArguments>(timeController, handler, manager), CoroutineScope {
    /**
     * Starts as an empty material and is replaced only after a refresh that succeeds, so
     * onAgainClick before that point sees default values.
     */
    private var testMaterial = LearningProgramMaterial()
    private val tracker = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsAnalyitcService::class.java)
    private val lastAttemptProvider = BaseApp.getApplication().getAssembly().getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)
    private val analyticService = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsAnalyitcService::class.java)
    override fun viewCreated() {
        super.viewCreated()
        tracker.sendTestDetailsClickEvent()
    }

    override fun showed() {
        super.showed()
        // Reloads on every show, so coming back from the answers or test screen picks up fresh
        // data.
        refreshView()
    }

    private fun refreshView() {
        launch {
            // The two loads run one after the other on the IO dispatcher, and each result returns
            // to the main thread through withContext.
            val material = withContext(Dispatchers.IO) { interactor.getMaterial((arguments.id), arguments.isShowBestResult) }
            val questions = withContext(Dispatchers.IO) { interactor.getQuestions(arguments.id) }
            // A missing material closes the screen, while null or empty questions only send an
            // analytics event and leave the view as it was.
            if (material == null) {
                back()
            } else if (questions == null || questions.isEmpty()) {
                analyticService.sendLPEmptyQuestionsOrAnswersEvent()
            } else if (questions.any { false }) {
                analyticService.sendLPEmptyQuestionsOrAnswersEvent()
            } else {
                // When the best result is not requested, the statistic comes from the in-memory
                // last attempt, which onEndClick clears.
                val statistic = if (!arguments.isShowBestResult) lastAttemptProvider.cacheLastAttempt else withContext(Dispatchers.IO) { interactor.getStatistic(material.id) }
                material.statistic = statistic
                view.setListData(getQuestions(material, questions))
                view.setStatusText(material.name)
                testMaterial = material
                // For example, attemptsCount 3 with statistic.attempt 2 gives 3 > 2, so "again"
                // shows if content is loaded; a null statistic counts as 0 attempts.
                if (material.attemptsCount > (material.statistic?.attempt ?: 0) && interactor.contentLoaded(testMaterial)) {
                    view.showAgain()
                } else {
                    view.hideAgain()
                }
            }
        }
    }

    /**
     * Builds one Answer per statistic result, in the results' order rather than the questions'
     * order, and returns an empty list when the statistic or its results are null.
     */
    private fun getQuestions(material: LearningProgramMaterial, questions: List<ProgramMaterialTestQuestion>?): List<Answer> {
        val list: MutableList<Answer> = ArrayList()
        val results = material.statistic?.results
        if (results != null) {
            for (result in results) {
                val hasAnswer = result.answer.isNotEmpty()
                val isComment = result.comment.isNotEmpty()
                var isRecommendation = false
                if (material.showRecommendationSetting) {
                    // Matches the question by result id; no match or an empty recommendation gives
                    // false.
                    isRecommendation = questions?.firstOrNull { it.id == result.id }?.recommendation?.isNotEmpty() ?: false
                }
                val answerResult: Result = if (result.isQuestionAnswered) {
                    // With setting 2 and an answer, "completed" gives CORRECT, "failure" gives
                    // WRONG, and any other status gives ANSWERED without scores. Recommendations
                    // are never flagged on that branch.
                    when (material.showAnswerSetting) {
                        2 -> if (hasAnswer) when (result.status) {
                            "completed" -> Result(Result.Status.CORRECT, result.scores, isComment, false)
                            "failure" -> Result(Result.Status.WRONG, result.scores, isComment, false)
                            else -> Result(Result.Status.ANSWERED, null, isComment, false)
                        } else when (result.status) {
                            "completed" -> {
                                // A zero score is dropped, so scores 0 gives null points and
                                // scores 5 gives 5.
                                val points = if (result.scores == 0) null else result.scores
                                Result(Result.Status.CORRECT, points, false, false)
                            }
                            else -> Result(Result.Status.WRONG, false, isRecommendation)
                        }
                        // Setting 3 treats every status except "failure" as CORRECT.
                        3 -> if (hasAnswer) when (result.status) {
                            "failure" -> Result(Result.Status.WRONG, result.scores, isComment, isRecommendation)
                            else -> Result(Result.Status.CORRECT, result.scores, isComment, isRecommendation)
                        } else when (result.status) {
                            "failure" -> Result(Result.Status.WRONG, false, isRecommendation)
                            else -> Result(Result.Status.CORRECT, result.scores, false, false)
                        }
                        else -> Result(Result.Status.ANSWERED, isComment, isRecommendation)
                    }
                } else {
                    // An unanswered result is NOT_ANSWERED whatever showAnswerSetting holds.
                    Result(Result.Status.NOT_ANSWERED, false, isRecommendation)
                }
                list.add(answerResult)
            }
        }
        return list
    }

    fun onQuestionClick(position: Int) {
        // The position is the grid index, which matches the index into the statistic results.
        router.startMaterialTestAnswersScreen(arguments.id, arguments.isShowBestResult, position)
    }

    fun onAgainClick() {
        // Rechecks the same condition refreshView used, hiding the control if a new attempt is no
        // longer allowed.
        if (testMaterial.attemptsCount > (testMaterial.statistic?.attempt ?: 0) && interactor.contentLoaded(testMaterial)) {
            router.startMaterialTestScreen(arguments?.id ?: 0, arguments.programId)
        } else {
            view.hideAgain()
        }
    }

    fun onEndClick() {
        // Clears the cached last attempt that refreshView reads when the best result is not shown,
        // then returns to the program screen.
        lastAttemptProvider.clearCacheLastAttempt()
        router.goBackToLearningProgramScreen()
    }

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun destroy() {
        super.destroy()
        // Cancels the job, so a refresh still in flight does not update the view after destroy.
        cancel()
    }
}
