package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.info.data.local.JsonPersister
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A material of a program's section: a test, a video with its interactions, a presentation, a
 * document or a link. A test's settings come from customSettings (merged over the module's).
 */
@DatabaseTable
class LearningProgramMaterial {
    @DatabaseField(id = true)
    var id = 0
    @DatabaseField
    var programId = 0
    @DatabaseField
    var sectionId = 0
    @DatabaseField
    var order = 0
    @DatabaseField
    var name = ""
    @DatabaseField
    var type = ""
    @DatabaseField
    var url: String? = null
    @DatabaseField(persisterClass = JsonPersister::class)
    var interactions: List<Interaction>? = null
    @DatabaseField(persisterClass = JsonPersister::class)
    var statistic: LearningProgramMaterialStatistic? = null
    @DatabaseField
    var pointsForDnd = 0
    @DatabaseField
    var pointsForMcq = 0
    @DatabaseField(persisterClass = JsonPersister::class)
    var customSettings: CustomTestSettings? = null
    @DatabaseField
    var attemptsCount = 0
    @DatabaseField
    var hasImageQuestion = false
    @DatabaseField
    var testTimeSec = 0
    @DatabaseField
    var testBarrier = 0
    var questions: List<ProgramMaterialTestQuestion>? = null

    /** 1 no verdicts, 2 every verdict, 3 the failures' only. */
    val showAnswerSetting: Int
        get() = customSettings?.getInt("show_answers") ?: 0
    val isShowCorrectAnswers: Boolean
        get() = showAnswerSetting == 2 || showAnswerSetting == 3
    val showRecommendationSetting: Boolean
        get() = customSettings?.getBoolean("show_recommendations") == true
    val testPerfect: String?
        get() = customSettings?.getString("test_perfect")
    val testPassed: String?
        get() = customSettings?.getString("test_passed")
    val testFailed: String?
        get() = customSettings?.getString("test_failed")

    fun allowSkipQuestions(): Boolean = customSettings?.getBoolean("allow_skip_questions") == true

    fun allowSeeDetails(): Boolean = customSettings?.getBoolean("allow_see_details") == true

    fun showResultText(): Boolean = customSettings?.getBoolean("show_result_text") == true

    /** 1 the result in percent, 2 in points. */
    fun resultValue(): Int = customSettings?.getInt("result_value") ?: 0
}

/**
 * A question of a video ("mcq", "select_image", "dnd", or "video": a clip to watch), asked when
 * the video reaches time (in milliseconds).
 */
class Interaction {
    var id = 0
    var name = ""
    var isRequired = false
    var type = ""
    var isRandomAnswers = false
    var time = 0L
    var url: String? = null
    var options: List<Option> = emptyList()
}

class Option {
    var id = 0
    var mcqAnswer = ""
    var isCorrect = false
    var imageAnswer: Image? = null
}

/**
 * The user's result of a material: a test's best attempt and the interactions answered.
 */
@DatabaseTable
class LearningProgramMaterialStatistic {
    @DatabaseField(id = true)
    var id = 0
    var attempt = 0
    var status: String? = null
    var percent = 0
    var points = 0
    var results: List<LearningProgramTestUserResult>? = null
    var interactions: List<InteractionStatistic>? = null
}

class InteractionStatistic(val id: Int = 0, val status: String? = null)

/**
 * The answer to one question of an attempt: the options chosen (ids), or an open answer's text
 * with the checker's comment; status "completed", "failure" or "checking".
 */
class LearningProgramTestUserResult(
    val id: Int = 0,
    val answer: String = "",
    val comment: String = "",
    val userAnswers: List<String> = emptyList(),
    val isQuestionAnswered: Boolean = false,
    val status: String? = null,
    val scores: Int = 0
)

@DatabaseTable
class ProgramMaterialTestQuestion {
    @DatabaseField(id = true)
    var id = 0
    @DatabaseField
    var materialId = 0
    @DatabaseField
    var name = ""
    @DatabaseField(persisterClass = JsonPersister::class)
    var image: Image? = null
    @DatabaseField
    var isOpenQuestion = false
    @DatabaseField(persisterClass = JsonPersister::class)
    var options: List<Option> = emptyList()
    @DatabaseField
    var recommendation: String? = null
    @DatabaseField
    var scores = 0
}

/**
 * A finished attempt of a test, kept until the next sync sends it.
 */
@DatabaseTable
class LearningProgramTestAttempt(
    @field:DatabaseField var materialId: Int = 0,
    @field:DatabaseField var attempt: Int = 0,
    @field:DatabaseField(persisterClass = JsonPersister::class) var results: List<LearningProgramTestUserResult> = emptyList()
) {
    @DatabaseField(generatedId = true)
    var rowId = 0
}

/**
 * An interaction answered, kept until the next sync sends it.
 */
@DatabaseTable
class InteractionOfflineStatistic(
    @field:DatabaseField var materialId: Int = 0,
    @field:DatabaseField var interactionId: Int = 0,
    @field:DatabaseField var score: Int = 0,
    @field:DatabaseField var interactionType: String = "",
    @field:DatabaseField var status: String = "",
    @field:DatabaseField(persisterClass = JsonPersister::class) var answers: List<InteractionAnswerOption> = emptyList(),
    @field:DatabaseField var duration: Long = 0
) {
    @DatabaseField(generatedId = true)
    var rowId = 0
}

/**
 * An option of an interaction the user chose, or a drag-and-drop place with what was put there.
 */
class InteractionAnswerOption(val id: Int, val userAnswer: String? = null) {
    constructor(answerId: Int, selected: Boolean) : this(answerId)
}
