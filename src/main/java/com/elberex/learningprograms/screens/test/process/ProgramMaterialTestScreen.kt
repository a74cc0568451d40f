/*
 * Declares the test-taking screen, its arguments and its interactor. The interactor reads the
 * material and its questions from the local provider and turns stored questions into certification
 * Question objects whose items the user selects or fills in. endSession later scores those same
 * objects, stores a LearningProgramTestAttempt row for LearningProgramSendRepository to upload,
 * and saves the better statistic onto the material. reloadProgram refreshes the program's module
 * from the server through the support services store.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.McqOpenQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.core.data.user.UserStorage
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.screens.programs.programsRepository
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Read-only ids the screen opens with: the test's material and the program it belongs to.
 */
class ProgramMaterialTestArguments(val materialId: Int, val programId: Int) : ScreenArguments

/**
 * Taking a program's test: its questions one by one, checked as its settings say, with its timer
 * and strict mode; the attempt is kept for the next sync.
 */
class ProgramMaterialTestScreen @Inject constructor(
    presenter: ProgramMaterialTestPresenter,
    view: ProgramMaterialTestView,
    interactor: ProgramMaterialTestInteractor
) : Screen<LearningProgramsRouter, ProgramMaterialTestPresenter, ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(presenter, view, interactor)

class ProgramMaterialTestInteractor @Inject constructor(
    private val provider: LearningProgramsCompoundProvider,
    private val settingsProvider: ProgramMaterialTestSettingsProvider,
    private val store: SupportServicesStore,
    private val lastAttemptProvider: LastAttemptProgramMaterialTestStatisticProvider,
    private val userStorage: UserStorage
) : Interactor() {

    /**
     * Gives 0 when no user is stored, so callers get a number instead of null.
     */
    val userId: Int
        get() = userStorage.user?.id ?: 0

    /**
     * The material with its settings merged over the module's.
     */
    fun getMaterial(id: Int): LearningProgramMaterial? =
        provider.getMaterialByIds(id).firstOrNull()?.apply { customSettings = settingsProvider.settings.merge(customSettings) }

    /**
     * Each question's items start with its image as an ImagePreview, but only when that image has
     * some size, so a question without a usable picture begins directly with its answers.
     */
    fun getQuestions(id: Int): List<Question<Item>> = provider.getQuestions(id).map { question ->
        val items = listOfNotNull<Item>(question.image?.takeIf { it.hasAnySize() }?.let { ImagePreview(it) })
        // An open question gets one CommentAnswer for the typed reply, and endSession later finds
        // it by that type to mark the result as checking.
        if (question.isOpenQuestion) {
            McqOpenQuestion(question.id, question.name, items + CommentAnswer(question.id, null, null, null, true), null, false)
        } else {
            // Each option becomes an ImageAnswer when it has a sized image, or else a text
            // McqAnswer, and both keep the option's id and correctness. The last argument is true
            // when more than one option is correct: two correct options out of four give true, one
            // gives false.
            McqQuestion(question.id, question.name, items + question.options.map {
                it.imageAnswer?.takeIf { image -> image.hasAnySize() }?.let { image -> ImageAnswer(it.id, image, it.isCorrect) }
                    ?: McqAnswer(it.id, it.mcqAnswer, it.isCorrect)
            }, question.options.count { it.isCorrect } > 1)
        }
    }

    /**
     * The attempts made: the server's count, or more when attempts wait to be sent.
     */
    fun getCurrentAttempt(id: Int): Int = maxOf(
        provider.getStatistic(id).attempt,
        provider.attempts.queryForEq("materialId", id).maxOfOrNull { it.attempt } ?: 0
    )

    /**
     * Loads the program's module again; the listener hears once the server's data is stored.
     */
    fun reloadProgram(programId: Int, listener: EmitListener<Unit>) {
        // Without a stored program there is no module to load, so the listener gets an error and
        // no request is made.
        val moduleId = provider.getProgram(programId)?.moduleId ?: return listener.onError(IllegalStateException("No program $programId"))
        // Only the network emission is passed on as success, so the listener's success means fresh
        // server data has been stored; start, error and completion pass through unchanged.
        store.programsRepository(moduleId).getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onStart(listener::onStart)
                .onSuccess { _, source -> if (source == Source.NETWORK) listener.onSuccess(Unit, source) }
                .onError(listener::onError)
                .onCompleted(listener::onCompleted)
                .build(),
            emptyArray()
        )
    }

    /**
     * Scores the attempt (a choice is right when exactly its correct answers are chosen; open
     * answers wait for checking), keeps it for the next sync and as the material's statistic when
     * it is the best, and gives it.
     */
    fun endSession(attempt: Int, material: LearningProgramMaterial, items: List<Question<*>>): LearningProgramMaterialStatistic {
        val scores = provider.getQuestions(material.id).associate { it.id to it.scores }
        val results = items.map { question ->
            val comment = question.items.filterIsInstance<CommentAnswer>().firstOrNull()
            // Only choice items count, and their ids become strings, the form in which the result
            // stores them.
            val chosen = question.items.filter { it is McqAnswer || it is ImageAnswer }.filter { it.isSelected }.map { it.id.toString() }
            // A choice question with nothing selected fails even if isCorrect says otherwise.
            val right = chosen.isNotEmpty() && question.isCorrect
            if (comment != null) {
                // A reply counts as answered only when its trimmed text is not empty, and no
                // scores are set for it here.
                LearningProgramTestUserResult(question.id, comment.userAnswerTrimmed, isQuestionAnswered = comment.userAnswerTrimmed.isNotEmpty(), status = "checking")
            } else {
                // A right choice earns its question's stored points, or 0 if no stored question
                // has that id; a wrong choice earns 0.
                LearningProgramTestUserResult(question.id, userAnswers = chosen, isQuestionAnswered = chosen.isNotEmpty(),
                    status = if (right) "completed" else "failure", scores = if (right) scores[question.id] ?: 0 else 0)
            }
        }
        val statistic = LearningProgramMaterialStatistic().apply {
            id = material.id
            this.attempt = attempt
            this.results = results
            points = results.sumOf { it.scores }
            // This is the share of completed results, rounded down: 2 of 3 gives 200 / 3 = 66. An
            // empty list gives 0 instead of dividing by zero.
            percent = if (results.isEmpty()) 0 else results.count { it.status == "completed" } * 100 / results.size
            status = when {
                // An unanswered open question does not hold the attempt in checking; it only
                // lowers percent, because it is not completed.
                results.any { it.status == "checking" && it.isQuestionAnswered } -> "checking"
                // For example, 66 against a testBarrier of 70 is a failure, and 70 or more is
                // completed.
                percent >= material.testBarrier -> "completed"
                else -> "failure"
            }
            // The previous statistic's interactions are carried over, so replacing the statistic
            // does not drop them.
            interactions = material.statistic?.interactions
        }
        // The attempt row is stored whether or not it is the best, so the next send uploads it.
        provider.attempts.create(LearningProgramTestAttempt(material.id, attempt, results))
        // The old statistic stays only when it has results and strictly more points: an old 8
        // against a new 8 keeps the new one.
        val best = material.statistic?.takeIf { it.results != null && it.points > statistic.points }
        // A kept old statistic still takes the new attempt number, so getCurrentAttempt keeps
        // counting up.
        material.statistic = best?.apply { this.attempt = attempt } ?: statistic
        provider.updateMaterial(material)
        // The cache always gets the attempt just scored, even when the material keeps an older,
        // better one.
        lastAttemptProvider.cacheLastAttempt = statistic
        return statistic
    }
}
