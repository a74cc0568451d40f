/*
 * Shows a read-only review of a finished learning-program material test: it loads the material,
 * its questions and an attempt statistic, then rebuilds each answered question and a per-question
 * status code for the view. The statistic comes from the cached last attempt or, when the best
 * result is requested, from the interactor on the IO dispatcher. It is attached to the material
 * before two helpers walk its results to build matching question and status lists. Page changes
 * and progress markers then read those statuses by position. Work runs in a coroutine scope on the
 * main dispatcher that destroy cancels.
 */
package com.elberex.learningprograms.screens.test.answers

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
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LearningProgramsMaterialTestAnswersPresenter @Inject constructor(
        timeController: TimeController,
        handler: StrictModeHandler,
        manager: ConfigurationManager
): CertificationPresenter<LearningProgramsRouter, LearningProgramsMaterialTestAnswersAndroidView, LearningProgramsMaterialTestAnswersInteractor, LearningProgramsMaterialTestAnswersArguments>(timeController, handler, manager), CoroutineScope {

    /**
     * Filled by refreshView; positions follow the statistic results, the same order used for the
     * question list, so index i describes page i.
     */
    internal var answerStatuses: MutableList<AnswerStatus> = mutableListOf()

    /**
     * Both services are fetched from the application assembly when the presenter is constructed,
     * not through the injected constructor.
     */
    private val lastAttemptProvider = BaseApp.getApplication().assembly.getInstance<LastAttemptProgramMaterialTestStatisticProvider>(
        LastAttemptProgramMaterialTestStatisticProvider::class.java
    )
    private val analyticService = BaseApp.getApplication().assembly.getInstance<LearningProgramsAnalyitcService>(
        LearningProgramsAnalyitcService::class.java
    )

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel the scope's other
     * coroutines.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun destroy() {
        super.destroy()
        // Cancels the scope's job after base teardown, so a load still in flight does not touch
        // the view afterwards.
        cancel()
    }

    override fun viewCreated() {
        super.viewCreated()
        refreshView()
    }

    private fun refreshView() {
        launch {
            // A missing material ends the load at once via back(); nothing is shown.
            val material = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.id, arguments.isShowBestResult) }
                ?:run {
                    back()
                    return@launch
                }

            val questions = withContext(Dispatchers.IO) { interactor.getQuestions(arguments.id) }
            if (questions.isEmpty()) {
                onEmptyAnswers()
                analyticService.sendLPEmptyQuestionsOrAnswersEvent()
                return@launch
            }
            if (questions.any { false }) {
                onEmptyAnswers()
                analyticService.sendLPEmptyQuestionsOrAnswersEvent()
                return@launch
            }

            // The last attempt is read from the provider's cache, while the best result is fetched
            // by material id.
            val statistic = if (!arguments.isShowBestResult) {
                lastAttemptProvider.cacheLastAttempt
            } else {
                withContext(Dispatchers.IO) { interactor.getStatistic(material.id) }
            }

            // Both helpers below read material.statistic, so it must be set before they run; with
            // no statistic both return null and the lists become empty.
            material.statistic = statistic
            val questionsWithAnswers = getQuestionsWithAnswers(material, questions) ?: listOf()
            answerStatuses = getAnswersStatus(questionsWithAnswers, material)?.toMutableList() ?: mutableListOf()
            // Answers are disabled because this screen only reviews a finished attempt.
            view.setAnswersEnabled(false)
            view.showAnswers(material.isShowCorrectAnswers)
            view.setShowAnswersSetting(material.showAnswerSetting)
            view.setShowRecommendationSetting(material.showRecommendationSetting)
            view.setData(questionsWithAnswers)
            view.showQuestion(arguments.position)
            view.showLogo()
            // The page at arguments.position is skipped here; its status is applied through
            // onPageChanged instead.
            answerStatuses.forEachIndexed { position, answerStatus ->

                if (position != arguments.position)
                view.updateProgressStatus(position, answerStatus.status)
            }
        }
    }

    override fun onBackClick() {
        router.back()
    }

    override fun onPageChanged(question: Question<*>, position: Int) {
        // Uses the same codes as AnswerStatus; any other value leaves the page without a status
        // call before the base handling runs.
        val result = answerStatuses[position]
        when (result.status) {
            -4 -> view.showAnswered(result.scores)
            -2 -> view.showAnsweredStatus(false, result.scores)
            -1 -> view.showAnsweredStatus(true, result.scores)
            0 -> view.showNoAnswer()
        }
        super.onPageChanged(question, position)
    }

    /**
     * Keeps only results whose id matches a built question. A status is set only when the result
     * is marked answered and the setting is 2 or 3. Otherwise an answered result gets -4 and an
     * unanswered one keeps 0. For example, setting 3, a non-empty answer, status "failure" and 5
     * scores give AnswerStatus(-2, 5).
     */
    private fun getAnswersStatus(mcqQuestions: List<McqQuestion>, material: LearningProgramMaterial): List<AnswerStatus>? {
        return material.statistic?.results?.mapNotNull { result ->

            val isAnswered = result.answer.isNotEmpty()
            val question = mcqQuestions.firstOrNull { it.id == result.id }
            question?.run {
                var status = 0
                var scores: Int? = null
                if (result.isQuestionAnswered) {
                    when (material.showAnswerSetting) {
                        2, 3 -> {
                            if (isAnswered) {
                                when (result.status) {
                                    "completed" -> {
                                        status = -1
                                        scores = result.scores
                                    }
                                    "failure" -> {
                                        status = -2
                                        scores = result.scores
                                    }
                                    else -> status = -4
                                }

                            } else {
                                // With no answer text, the verdict comes from the rebuilt question
                                // itself, and a zero score becomes null. For example, scores 0 on
                                // a correct question gives AnswerStatus(-1, null).
                                status = if (question.isCorrect) -1 else -2
                                    scores = if (result.scores == 0) null else result.scores
                            }
                        }
                        else -> status = -4
                    }
                }
                AnswerStatus(status, scores)
            }
        }
    }

    /**
     * Maps each statistic result to its question by id and drops results with no match, so the
     * output order is the result order.
     */
    private fun getQuestionsWithAnswers(material: LearningProgramMaterial, questions: List<ProgramMaterialTestQuestion>

    ): List<McqQuestion>? {

        return material.statistic?.results?.map { result ->

            val question = questions.find { result.id == it.id }

            question?.run {

                val items = mutableListOf<Item>()
                // An image preview is only added when the image has some size, and it comes before
                // the answers.
                image?.takeIf { it.hasAnySize() }?.let {
                    items.add(
                        ImagePreview(it)
                    )
                }

                var correctAnswersCount = 0

                // An open question becomes one preselected CommentAnswer holding the user's text
                // and the result comment.
                if (isOpenQuestion) {
                    items.add(
                        CommentAnswer(id, null, null, result.comment)
                            .apply {
                                userAnswer = result.answer
                                selected = true
                            }
                    )
                } else {

                    options.forEach {
                        // Stored user answers are strings parsed with toInt and compared with
                        // option ids; a non-numeric entry would throw NumberFormatException.
                        val selected = result.userAnswers.any { userAnswer ->
                            userAnswer.toInt() == it.id
                        }

                        if (it.isCorrect) {
                            correctAnswersCount++
                        }

                        // An option with a sized image becomes an ImageAnswer, otherwise a text
                        // McqAnswer. Both carry correctness and the user's selection.
                        items
                            .add(
                                (
                                        it.imageAnswer
                                            ?.takeIf { image -> image.hasAnySize() }
                                            ?.let { image -> ImageAnswer(it.id, image, it.isCorrect) } ?: McqAnswer(it.id, it.mcqAnswer, it.isCorrect)
                                        ).apply { this.selected = selected }
                            )
                    }
                }

                // The fifth argument is true when more than one option is correct. For example,
                // options marked correct, wrong, correct give a count of 2, so it is true.
                McqQuestion(
                    id

                    , name

                    , items

                    , ""

                    , correctAnswersCount > 1,

                    recommendation
                )
            }
        }?.filterNotNull()
    }

    /**
     * The position must be within answerStatuses, which holds one entry per matched statistic
     * result.
     */
    override fun getStatusForItemOnPosition(position: Int): Int {
        return answerStatuses[position].status
    }

    // status: -1 correct, -2 wrong, -4 answered without a verdict, 0 not answered
    class AnswerStatus(val status: Int, val scores: Int?)
}
