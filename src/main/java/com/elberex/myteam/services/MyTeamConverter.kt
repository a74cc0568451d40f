/*
 * Turns the "my team" network DTOs (employees, materials, per-employee material progress, test
 * answers and rewards) into beans and into ComponentData bundles that list screens render. Every
 * list mapper runs each DTO through a reflective Validator and silently drops invalid ones, then
 * maps the rest in response order. Per-row mappers fill a StatusComponent whose first entry later
 * drives splitByStatus, which regroups rows into one titled section per status. Providers come
 * partly from constructor injection and partly from the application assembly, resolved lazily and
 * shared by every call on the same converter.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.Category
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.QuestionImageComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.StringMultipleOptionComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.StringOptionsComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker
import com.elberex.core.services.synchronization.synchronizer.validation.Validator
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.toBoolean
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.EmployeeDetailsMaterialBean
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.beans.EmployeesProgress
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.ImageOption
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.myteam.services.dtos.answers.StringOption
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto
import com.elberex.myteam.services.dtos.employees.EmployeesEmployeeDto
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsEmployeeDto
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsResponse
import com.elberex.myteam.services.dtos.material_details.MaterialDto
import com.elberex.myteam.services.dtos.material_details.UserDto
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto

import java.util.ArrayList
import java.util.LinkedList

import javax.inject.Inject

/**
 * Three collaborators are injected; the other providers are fetched from BaseApp's assembly on
 * first access, so they must be registered there before the code path that first reads them runs.
 */
class MyTeamConverter @Inject constructor(
    private val timeHandler: TimeHandler,
    private val errorDescProvider: ErrorDescProvider,
    private val materialIconProvider: MaterialIconProvider
) {

    /**
     * Resolved only when the first material progress arc is built in mapToMaterialListBean.
     */
    private val colorProvider: ColorProvider by lazy { BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java) }
    private val stringProvider: MyTeamStringProvider by lazy { BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java) }
    private val deadlineProvider: DeadlineProvider by lazy { BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java) }
    private val contentIconProvider: ContentIconProvider by lazy { BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java) }
    private val userIconProvider: UserIconProvider by lazy { BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java) }
    /**
     * One shared selector instance is used by mapMaterial; mapUserMaterial and mapMaterialUser
     * instead create a new ListLPColorSelector on every call.
     */
    private val statusColorSelector = ListLPColorSelector()
    private val timeFormatter: TimeFormatter by lazy { BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java) }

    /**
     * Filters with employeesListDtoValidator, so a DTO that fails the reflective check is dropped
     * instead of failing the whole list; an empty success list gives an empty result.
     */
    fun mapToListEmployeeListBean(employeesResponse: EmployeesResponse): List<EmployeeListBean> {
        val list = mutableListOf<EmployeeListBean>()
        employeesResponse.success.forEach { employeeDto ->
            if (this.employeesListDtoValidator.checkValid(employeeDto).isValid) {
                list.add(mapToEmployeeListBean(employeeDto))
            }
        }
        return list
    }

    /**
     * A null progress list becomes an empty list, and a lastActive of zero or less becomes an
     * empty string because formatDate returns null for it.
     */
    fun mapToEmployeeListBean(employeeDto: EmployeesEmployeeDto) : EmployeeListBean {
        return EmployeeListBean(
            employeeDto.id,
            employeeDto.name,
            employeeDto.image,
            employeeDto.order,
            employeeDto.progress?.map { employeesProgress ->
                EmployeesProgress(employeesProgress)
            } ?: emptyList(),
            formatDate(employeeDto.lastActive) ?: "",
            employeeDto.employeesCount,
            employeeDto.isChief
        )
    }

    /**
     * Builds the row through the ComponentData builder, where each unary plus adds one component.
     * The type is kept only if it equals one of the four known constants, so an unknown type
     * string adds no TypeStringComponent at all.
     */
    fun mapToMaterialListBean(materialDto: MaterialsMaterialDto): ComponentData = ComponentData {
        val materialType = when(materialDto.type) {
            TYPE_INTERVIEW -> TYPE_INTERVIEW
            TYPE_EVENT -> TYPE_EVENT
            TYPE_TEST -> TYPE_TEST
            TYPE_LEARNING_PROGRAM -> TYPE_LEARNING_PROGRAM
            else -> null
        }

        +IdComponent(materialDto.id)

        +TitleComponent(materialDto.name ?: "")
        +ModuleComponent(materialDto.moduleId, materialDto.moduleName ?: "")
        (materialDto.imageWide ?: materialDto.image)?.let { +ImageComponent(it) }
        +OrderComponent(materialDto.order)

        if (materialType != null) {
            +TypeStringComponent(materialType)
        }

        // Progress drives both the arc and the "passed" text. For success 3, fail 1 and notStarted
        // 2, totalUsers is 6, the arc gets sectors 2, 1 and 3 in that order, and the description
        // receives 4 of 6, because anyone who finished, passed or failed, counts as having passed
        // through.
        materialDto.progress?.let { modelProgress ->
            val totalUsers = modelProgress.success + modelProgress.fail + modelProgress.notStarted

            val sectorItems: Array<SectorItemWithoutContext> = arrayOf(
                SectorItemWithoutContext(colorProvider.getAppointedColor(), modelProgress.notStarted),
                SectorItemWithoutContext(colorProvider.getWrongColor(), modelProgress.fail),
                SectorItemWithoutContext(colorProvider.getCorrectColor(), modelProgress.success)
            )
            +ArcSectorComponent(sectorItems, totalUsers)

            +DescriptionComponent(
                stringProvider.getMaterialsUsersPassed(
                    totalUsers - modelProgress.notStarted,
                    totalUsers
                )
            )

            // The deadline and its status are added only when a learning program exists and its
            // deadline is positive; a null or zero deadline adds neither component.
            materialDto.learningProgram?.let { learningProgram ->
                learningProgram.deadlineForPassingAt?.let { deadlineForPassingAt ->
                    if (deadlineForPassingAt > 0) {
                        +DeadlineTimeComponent(deadlineForPassingAt)
                        // The provider decides the status whenever the hasNotPassedUsers flag is
                        // set or not every user succeeded. Only when both say everyone passed, for
                        // example success 6 of total 6 with the flag false, is the fixed
                        // "passed_by_deadline" key used.
                        val status = if (learningProgram.hasNotPassedUsers.toBoolean() || modelProgress.success != totalUsers) {
                            deadlineProvider.getStatus(deadlineForPassingAt, learningProgram.deadlineForPassingNoticeForTime, 0L)
                        } else {
                            "passed_by_deadline"
                        }
                        +StatusWithTextComponent(
                            StatusMaterial.NONE,
                            status,
                            ""
                        )
                    }
                }
            }
        }
    }

    /**
     * Same validate-then-map pattern as the employee list, using
     * materialDetailsEmployeeDtoValidator; invalid employees are skipped.
     */
    fun mapToListMaterialDetailEmployeeBean(response: MaterialDetailsResponse): List<MaterialDetailEmployeeBean> {
        val list = mutableListOf<MaterialDetailEmployeeBean>()
        response.success.forEach { employeeDto ->
            if (this.materialDetailsEmployeeDtoValidator.checkValid(employeeDto).isValid) {
                list.add(mapToMaterialDetailEmployeeBean(employeeDto))
            }
        }
        return list
    }

    /**
     * Fills one set of fields from the first statistic present, checked in the order test,
     * interview, event, and falls back to the learning program fields when none is present. Fields
     * not touched by the chosen branch keep their defaults, 0 for numbers, an empty type and -1
     * for userStatus.
     */
    private fun mapToMaterialDetailEmployeeBean(dto: MaterialDetailsEmployeeDto): MaterialDetailEmployeeBean {
        var currentTurn = 0
        var turnCount = 0
        var testTimeLimit = 0
        var completeDate = 0
        var type = ""
        var userStatus = -1
        var percent = 0
        var points = 0
        var maxPoints = 0

        // apply returns its non-null receiver, so each elvis fallback runs only when the statistic
        // before it is null, never because of what the block did.
        dto.progress.testStatistic?.apply {
            currentTurn = this.currentTurn
            turnCount = this.turnsCount
            testTimeLimit = this.testTime
            completeDate = this.completeDate
            type = TYPE_TEST
        } ?: kotlin.run {
            dto.progress.interviewStatistic?.apply {
                turnCount = this.questions
                completeDate = this.completeDate
                type = TYPE_INTERVIEW
            } ?: kotlin.run {
                dto.progress.eventStatus?.apply {
                    userStatus = this.userStatus
                    type = TYPE_EVENT
                } ?: kotlin.run {
                    percent = dto.progress.percent
                    points = dto.progress.points
                    maxPoints = dto.progress.maxPoingts
                    type = TYPE_LEARNING_PROGRAM
                }
            }
        }

        // completeDate is passed both formatted, which is null when it is zero or less, and as a
        // raw Long, so the bean keeps the value even when no date text exists.
        return MaterialDetailEmployeeBean(
            dto.id,
            getStatus(dto.progress.status),
            dto.name,
            dto.image,
            dto.order,
            currentTurn,
            turnCount,
            formatDate(completeDate.toLong()),
            completeDate.toLong(),
            testTimeLimit,
            type,
            userStatus,
            false,
            false,
            percent,
            points,
            maxPoints,
            null
        )
    }

    /**
     * Uses the same first-present idea with a different priority: final test, then regular test,
     * then interview, then event. A null progress leaves every local at its default, and null
     * counters inside the chosen progress fall back to 0.
     */
    fun mapToEmployeeDetailsMaterialBean(dto: EmployeeDetailsMaterialDto): EmployeeDetailsMaterialBean {

        val testFinalProgress = dto.progress?.finalTestProgress
        val testProgress = dto.progress?.testProgress
        val interviewProgress = dto.progress?.interviewProgress
        val eventProgress = dto.progress?.eventProgress

        var currentTurn = 0
        var turnCount = 0
        var percent = 0
        var testTimeLimit = 0
        var userStatus = -1
        var completeDate = 0L

        testFinalProgress?.let {
            currentTurn = it.currentTurn ?: 0
            turnCount = it.turnsCount ?: 0
            percent = it.percent ?: 0
            testTimeLimit = it.testTime ?: 0
            completeDate = it.completeDate
        } ?: kotlin.run {
            testProgress?.let {
                currentTurn = it.currentTurn ?: 0
                turnCount = it.turnsCount ?: 0
                percent = it.percent ?: 0
                testTimeLimit = it.testTime ?: 0
                completeDate = it.completeDate
            } ?: kotlin.run {
                interviewProgress?.let {
                    turnCount = it.questions ?: 0
                    completeDate = it.completeDate
                } ?: kotlin.run {
                    eventProgress?.let {
                        userStatus = it.userStatus
                    }
                }
            }
        }

        // With a null progress the status call receives null and resolves to NOT_STARTED.
        return EmployeeDetailsMaterialBean(
            dto.id, getStatus(dto.progress?.status),
            dto.name, dto.type, dto.image, dto.order, currentTurn,
            turnCount, percent, testTimeLimit, userStatus, formatDate(completeDate)
        )
    }


    /**
     * Builds category components and reward components, then back-fills each category with the
     * score total of its rewards. For rewards of 10 and 5 in category 7 and -3 in category 8,
     * category 7 gets 15 and category 8 gets -3. A category with no rewards gets 0, and rewards
     * whose category is not in the list add to pointsMap but reach no category.
     */
    private fun mapRewards(badges: List<RewardDto>, categories: List<Category>?): RewardDataComponent {
        val categoriesComponents = mutableListOf<ComponentData>()
        val rewardsComponents = ArrayList<ComponentData>(badges.size)

        val categoriesNamesMap = hashMapOf<Int, String?>()
        val pointsMap = hashMapOf<Int, Int>()

        // A null category list yields no category components, and every reward's category name is
        // then looked up as null.
        categories?.forEach { category ->
            categoriesNamesMap[category.id] = category.name
            val categoryComponent = ComponentData().apply {
                this += IdComponent(category.id)
                this += CategoryComponent(category.name)
                this += ItemComponent(category)
            }
            categoriesComponents.add(categoryComponent)
        }


        // The category name is taken from the map built above, so it is null when the reward's
        // categoryId matches no known category.
        badges.forEach { rewardDto ->
            val reward = Reward(rewardDto, categoriesNamesMap[rewardDto.categoryId])
            val component = ComponentData().apply {
                this += IdComponent(reward.id)

                // The new, comment and lock flags are marker components: present means true,
                // absent means false.
                if (reward.isNew) {
                    this += IsNewComponent
                }
                if (!StringUtils.isEmpty(reward.comment)) {
                    this += HasCommentComponent
                }
                if (!reward.isAwarded) {
                    this += IsLockComponent
                }

                this += ImageComponent(Image(reward.icon).apply { medium = reward.icon })
                this += ImageStyleComponent(2)
                this += ImageErrorDescComponent(errorDescProvider.materialStub)
                // The score text carries an explicit plus only for positive values: 5 becomes
                // "+5", 0 stays "0" and -3 stays "-3".
                this += TitleDescriptionComponent(
                    "${if (reward.scores > 0) "+" else ""}${reward.scores}",
                    reward.name
                )
                this += ItemComponent(reward)
                this += CategoryComponent(categoriesNamesMap[reward.categoryId])

                // Running per-category total, starting at 0 the first time a category id is seen.
                pointsMap[reward.categoryId] = (pointsMap[reward.categoryId] ?: 0) + reward.scores
            }
            rewardsComponents.add(component)
        }

        // Runs after all badges, because a category's total is only complete once every reward has
        // been counted. Category components without an IdComponent are left without points.
        categoriesComponents.forEach {
            val idComponent = it.data[IdComponent::class.java]
            idComponent?.let { id ->
                it += PointsComponent(pointsMap[id.id]?: 0)
            }
        }

        return RewardDataComponent(categoriesComponents, rewardsComponents)
    }

    /**
     * Produces one inner list per question: a header with title and progress, then one component
     * per answer, then an optional comment component. Progress is one-based, so index 0 of 4
     * questions gives 1 of 4.
     */
    fun convertQuestions(response: AnswersResponse): List<List<ComponentData>> {
        val questions = response.success

        val list = ArrayList<List<ComponentData>>(questions.size)
        questions.forEachIndexed { index, modelQuestion ->
            val componentList = mutableListOf<ComponentData>()
            // A null or empty question text becomes an empty title, so every header still has a
            // TitleComponent.
            val title = if (modelQuestion.question != null && modelQuestion.question.isNotEmpty()) modelQuestion.question else ""
            componentList.add(ComponentData().apply {
                this += TitleComponent(title)
                this += ProgressComponent((index + 1), questions.size)

                // The question image is shown only when it has an origin size; otherwise the
                // header has no image.
                modelQuestion.image?.let { questionImage ->
                    if (questionImage.hasOrigin()) {
                        this += QuestionImageComponent(questionImage, errorDescProvider.materialStub, 0)
                    }
                }
            })
            // Whether the question shows multi-select widgets depends on how many answers this
            // user picked, not on the question's own settings.
            modelQuestion.answers?.let { answers ->
                val isMultipleAnswers = isQuestionMultipleAnswers(modelQuestion)
                answers.forEach {
                    val answerComponent = ComponentData()
                    val answer = it.answer
                    // String answers become either a single- or a multi-option component. An
                    // answer of any other type still produces an answer component, holding at most
                    // the selection marker.
                    if (answer is StringOption) {
                        if (isMultipleAnswers) {
                            answerComponent += StringMultipleOptionComponent(answer.answer)
                        } else {
                            answerComponent += StringOptionComponent(answer.answer)
                        }
                    } else if (answer is ImageOption) {
                        // Image answers always get an image and an error icon; only multi-select
                        // questions also get the ImageMultipleComponent.
                        if (isMultipleAnswers) {
                            answerComponent += ImageMultipleComponent(answer.image, errorDescProvider.materialStub, 8)
                        }
                        answerComponent += ImageComponent(answer.image)
                        answerComponent += ImageErrorComponent(
                            materialIconProvider.getIconLight("")
                        )
                    }
                    // Marks the user's own choice; correctness is not part of this component.
                    if (it.isUserAnswer) {
                        answerComponent += IsSelectedComponent
                    }

                    componentList.add(answerComponent)
                }
            }

            // The comment is appended only when StringUtils treats it as non-empty, so it always
            // sits after all answers.
            val comment = modelQuestion.comment
            if (!StringUtils.isEmpty(comment)) {
                val commentComponent = ComponentData().apply {
                    this += CommentComponent(comment)
                }
                componentList.add(commentComponent)
            }
            list.add(componentList)
        }
        return list
    }

    /**
     * Returns true as soon as a second user-selected answer is seen, stopping the loop early. Null
     * or empty answers, or exactly one selected answer, give false. The return inside let leaves
     * the whole function because let is inline.
     */
    private fun isQuestionMultipleAnswers(question: QuestionDto) : Boolean {
        var numOfSelectedAnswers = 0
        question.answers?.let{ answers ->
            if (answers.isEmpty()) {
                return false
            }
            for (answer in answers) {
                if (answer.isUserAnswer) {
                    numOfSelectedAnswers++
                    if (numOfSelectedAnswers > 1) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Sorts valid questions into three status lists. The LinkedHashMap keeps key order NO_ANSWER,
     * NOT_CORRECT, CORRECT, and all three keys are present even when their list is empty. A status
     * string matching none of the three constants drops that question.
     */
    fun convert(response: AnswersResponse): Map<AnswerStatus, List<Question>> {
        val result = LinkedHashMap<AnswerStatus, List<Question>>()
        val noAnswersList = LinkedList<Question>()
        val notCorrectList = LinkedList<Question>()
        val correctList = LinkedList<Question>()
        val questions = response.success
        questions.forEach {

            if (answerValidator.checkValid(it).isValid) {
                if (it.status == NO_ANSWER) {
                    noAnswersList.add(answerToQuestion(it))
                } else if (it.status == CORRECT) {
                    correctList.add(answerToQuestion(it))
                } else if (it.status == NOT_CORRECT) {
                    notCorrectList.add(answerToQuestion(it))
                }
            }
        }
        result[AnswerStatus.NO_ANSWER] = noAnswersList
        result[AnswerStatus.NOT_CORRECT] = notCorrectList
        result[AnswerStatus.CORRECT] = correctList
        return result
    }

    /**
     * Only the id and the question text survive; the answers and status are not carried into
     * Question.
     */
    private fun answerToQuestion(answer: QuestionDto): Question {
        return Question(answer.id, answer.question)
    }

    /**
     * Values of zero or less count as "no date" and return null, leaving each caller to choose its
     * own fallback.
     */
    private fun formatDate(date: Long): String? {
        return if (date > 0) timeHandler.getFormattedDate(date) else null
    }

    /**
     * Builds one summary component per question holding progress, title, comment and only the
     * options the user picked.
     */
    fun mapQuestionsToComponentData(questions: List<QuestionDto>): List<ComponentData> {

        val result = ArrayList<ComponentData>(questions.size + 1)

        questions.forEachIndexed { index, question ->
            val component = ComponentData().apply {
                this += ProgressComponent((index + 1), questions.size)
                question.question?.let {
                    if (it.isNotEmpty()) {
                        this += TitleComponent(it)
                    }
                }

                val comment = question.comment
                if (!StringUtils.isEmpty(comment)) {
                    this += CommentComponent(comment)
                }

                // These lists are created only on the first matching selection, so null means the
                // user picked nothing of that kind.
                var stringAnswers: MutableList<String>? = null
                var imageAnswers: MutableList<Image>? = null

                question.answers?.let { answers ->
                    answers.forEach { answer ->
                        if (answer.isUserAnswer) {
                            val option = answer.answer
                            if (option is StringOption) {
                                if (stringAnswers == null) {
                                    stringAnswers = arrayListOf()
                                }

                                stringAnswers!!.add(option.answer)
                            } else if (option is ImageOption) {
                                if (imageAnswers == null) {
                                    imageAnswers = arrayListOf()
                                }

                                imageAnswers!!.add(option.image)
                            }
                        }
                    }
                    // If the user picked any string option, the picked image options are not
                    // shown; images are used only when no string option was picked.
                    if (stringAnswers != null) {
                        this += StringOptionsComponent(stringAnswers!!)
                    } else if (imageAnswers != null) {
                        this += ImageOptionsComponent(imageAnswers!!)
                    }
                }
            }
            result.add(component)
        }

        return result
    }

    /**
     * Returns null for any type outside the five known ones, so callers must filter nulls. The
     * users type is renamed to "team", which then matches no branch below and gets only the common
     * components.
     */
    fun mapUserMaterial(material: EmployeeDetailsMaterialDto): ComponentData? {
        val materialType = when(material.type) {
            TYPE_INTERVIEW -> TYPE_INTERVIEW
            TYPE_EVENT -> TYPE_EVENT
            TYPE_TEST -> TYPE_TEST
            TYPE_USER -> "team"
            TYPE_LEARNING_PROGRAM -> TYPE_LEARNING_PROGRAM
            else -> null
        } ?: return null

        val progress = material.progress
        // Both "success" and "completed" count as success; any other status, or a missing
        // progress, gives NONE.
        val statusMaterial = when(progress?.status) {
            SUCCESS, COMPLETED -> StatusMaterial.SUCCESS
            FAIL -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }
        // The first entry is the base status that splitByStatus groups by; the test branch may
        // append ON_CHECKING after it, which does not change the grouping.
        val statuses = mutableListOf(statusMaterial)

        return ComponentData {
            +IdComponent(material.id)
            +TitleComponent(material.name ?: "")
            +TypeStringComponent(materialType)
            +ModuleComponent(material.moduleId, material.moduleName ?: "")
            (material.imageWide ?: material.image)?.let { +ImageComponent(it) }
            +ImageErrorComponent(contentIconProvider.getIconSecondary(materialType))
            +OrderComponent(material.order)
            +ProgressComponent(progress?.percent?.toFloat() ?: 0f, 100f)
            // Results count as shown only for finished materials; interview and test rows without
            // a result are marked disabled, while event rows are always disabled.
            val showResult = statusMaterial in arrayOf(
                StatusMaterial.SUCCESS,
                StatusMaterial.FAILURE
            )
            // Each branch adds type-specific components only when its matching progress object
            // exists; otherwise the row keeps just the common components and the status.
            when (materialType) {
                TYPE_INTERVIEW -> material.progress?.interviewProgress?.let { progress ->
                    +TimestampComponent(progress.completeDate)
                    +DescriptionComponent(stringProvider.getInterviewDescription(progress.questions))
                    if (!showResult) {
                        +IsDisabledComponent
                    }
                }
                TYPE_EVENT -> material.progress?.eventProgress?.let { progress ->
                    +DescriptionComponent(stringProvider.getEventStatusDescription(progress.userStatus))
                    +IsDisabledComponent
                }
                // Tests show attempts, the checked flag, a description and time and date details
                // taken from testProgress.
                TYPE_TEST -> material.progress?.testProgress?.let { progress ->
                    +AttemptsComponent(progress.currentTurn, progress.turnsCount)

                    if (progress.isChecked.toBoolean()) {
                        +IsCheckedComponent
                    }

                    // While the test is being checked, ON_CHECKING is added after the base status
                    // and the checking text replaces the attempts text.
                    if (progress.isChecking.toBoolean()) {
                        statuses += StatusMaterial.ON_CHECKING
                        +DescriptionComponent(stringProvider.checkingDescription)
                    } else {
                        +DescriptionComponent(
                            stringProvider.getTestDescription(
                                progress.currentTurn,
                                progress.turnsCount
                            )
                        )
                    }

                    // The timer text appears only for a positive limit; a limit of 0 adds no
                    // TimeComponent.
                    val testTimeLimit = progress.testTime
                    if (testTimeLimit > 0) {
                        +TimeComponent(timeFormatter.formatTimerTest(testTimeLimit.toLong()))
                    }

                    // The date text needs a positive completion date, while the raw
                    // TimestampComponent below is added in every case.
                    val completeDate = progress.completeDate
                    if (completeDate > 0) {
                        +StringDateComponent(timeHandler.getFormattedDate(completeDate))
                    }

                    +TimestampComponent(progress.completeDate)
                    +ProgressComponent(progress.percent.toFloat(), 100f)

                    if (!showResult) {
                        +IsDisabledComponent
                    }
                }
                // Learning programs treat a null percent as 0, and the description receives the
                // percent as a whole number.
                TYPE_LEARNING_PROGRAM -> material.progress?.let { progress ->
                    +ProgressComponent(progress.percent?.toFloat() ?: 0f, 100f)
                    val percent = (progress.percent?.toFloat() ?: 0f).toInt()
                    +DescriptionComponent(stringProvider.getStringWithPercent(percent))
                    +ImageErrorComponent(contentIconProvider.getIcon(materialType))
                    // The deadline pair is added only for a positive deadline; a null notice time
                    // or end time is sent to the provider as 0.
                    material.deadlineForPassingAt?.let { deadlineForPassingAt ->
                        if (deadlineForPassingAt > 0) {
                            this += DeadlineTimeComponent(deadlineForPassingAt)
                           this += deadlineProvider.getComponent(
                                deadlineForPassingAt,
                                material.deadlineForPassingNoticeForTime ?: 0,
                                progress.endTime ?: 0,
                                colorSelector = ListLPColorSelector()
                            )
                        }
                    }
                }
            }
            +StatusComponent(statuses)
        }
    }

    /**
     * Builds the material header for a detail screen. Only users whose status is exactly
     * "completed" count as passed, so "success" does not add to the count. An unknown type becomes
     * an empty string, which matches no branch.
     */
    fun mapMaterial(material: MaterialDto, users: List<UserDto>): ComponentData {
        val materialType = getMaterialType(material.type)
        var passed = 0
        users.forEach { user ->
            if (user.progress?.status == COMPLETED) {
                passed++
            }
        }

        return ComponentData {
            +IdComponent(material.id)
            +TitleComponent(material.name)
            (material.imageWide ?: material.image)?.takeIf { it.hasAnySize() }?.let {
                +ImageComponent(it)
            }
            +ImageErrorComponent(contentIconProvider.getIconSecondary(materialType))
            +TypeStringComponent(materialType)
            when (materialType) {
                TYPE_EVENT -> {
                    material.event?.let { event ->
                        +StringDateComponent(stringProvider.getEventStartDate(event.startDate))
                    }
                }
                // Tests show score, time limit and attempts when the material carries a test
                // object.
                TYPE_TEST -> material.test?.let { test ->
                    +PointsComponent(test.scores)
                    +TimeComponent(timeFormatter.formatTimerTest(test.timeLimit.toLong()))
                    +AttemptsComponent(test.turnsCount, test.turnsCount)
                }
                // Shows passed of total users, for example 3 of 5 when three users have the
                // completed status.
                TYPE_LEARNING_PROGRAM -> {
                    material.learningProgram?.let { learningProgram ->

                        +PointsFromMaxPointsComponent(passed, users.count())
                        // A deadline of 0 means none, so no deadline is shown.
                        if (learningProgram.deadlineForPassingAt > 0) +DeadlineTimeComponent(learningProgram.deadlineForPassingAt)
                        +ImageErrorComponent(contentIconProvider.getIcon(materialType))

                        val deadlineForPassingAt = learningProgram.deadlineForPassingAt
                        if (deadlineForPassingAt > 0) {
                            +DeadlineTimeComponent(deadlineForPassingAt)
                            val deadlineForPassingNoticeForTime = learningProgram.deadlineForPassingNoticeForTime
                            // If anyone has not passed, 0L is sent in the slot that per-user calls
                            // fill with the user's end time. When everyone has passed, one unit
                            // before the deadline is sent instead, for example 999 for a deadline
                            // of 1000.
                            if (learningProgram.hasNotPassedUsers.toBoolean() || passed != users.count()) {
                                +deadlineProvider.getComponent(
                                    deadlineForPassingAt,
                                    deadlineForPassingNoticeForTime,
                                    0L,
                                    colorSelector = statusColorSelector
                                )
                            } else {
                                +deadlineProvider.getComponent(
                                    deadlineForPassingAt,
                                    deadlineForPassingNoticeForTime,
                                    deadlineForPassingAt - 1,
                                    colorSelector = statusColorSelector
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one row per user for a given material; the row id, title, image and order come from
     * the user, and the type-specific details come from the user's progress.
     */
    fun mapMaterialUser(material: MaterialDto, user: UserDto): ComponentData {

        val materialType = getMaterialType(material.type)

        // Same status mapping as mapUserMaterial, but read from the user's progress.
        val statusMaterial = when(user.progress?.status) {
            SUCCESS, COMPLETED -> StatusMaterial.SUCCESS
            FAIL -> StatusMaterial.FAILURE
            else -> StatusMaterial.NONE
        }
        val statuses = mutableListOf(statusMaterial)

        return ComponentData {
            +IdComponent(user.id)
            +TitleComponent(user.name)
            user.image?.let {
                +ImageComponent(it)
            }
            +ImageErrorComponent(userIconProvider.getUserCircleStub())
            +ImageStyleComponent(1)
            +OrderComponent(user.order)

            // With this mapping, "not NONE" means success or failure, so interview and test rows
            // are disabled until a result exists.
            val showResult = statusMaterial != StatusMaterial.NONE
            when (materialType) {
                TYPE_INTERVIEW -> user.progress?.interview?.let { progress ->
                    +TimestampComponent(progress.completeDate)
                    +DescriptionComponent(stringProvider.getInterviewDescription(progress.questions))
                    if (!showResult) {
                        +IsDisabledComponent
                    }
                }
                TYPE_EVENT -> user.progress?.event?.let { progress ->
                    +DescriptionComponent(stringProvider.getEventStatusDescription(progress.userStatus))
                    +IsDisabledComponent
                }
                TYPE_TEST -> user.progress?.test?.let { progress ->
                    +AttemptsComponent(progress.currentTurn, progress.turnsCount)

                    if (progress.isChecked.toBoolean()) {
                        +IsCheckedComponent
                    }

                    if (progress.isChecking.toBoolean()) {
                        statuses += StatusMaterial.ON_CHECKING
                        +DescriptionComponent(stringProvider.checkingDescription)
                    } else {
                        +DescriptionComponent(stringProvider.getTestDescription(progress.currentTurn, progress.turnsCount))
                    }

                    // The time limit comes from the material's test definition rather than the
                    // user's progress, and only a positive limit is shown.
                    material.test?.timeLimit?.takeIf { it > 0 }?.let { testTimeLimit ->
                        +TimeComponent(timeFormatter.formatTimerTest(testTimeLimit.toLong()))
                    }

                    val completeDate = progress.completeDate
                    if (completeDate > 0) {
                        +StringDateComponent(timeHandler.getFormattedDate(completeDate))
                    }

                    +TimestampComponent(progress.completeDate)
                    +ProgressComponent(progress.percent.toFloat(), 100f)

                    if (!showResult) {
                        +IsDisabledComponent
                    }
                }
                // A null percent becomes 0, and the description gets the truncated whole number.
                TYPE_LEARNING_PROGRAM -> user.progress?.let { progress ->
                    val percent = progress.percent?.toFloat() ?: 0F
                    +ProgressComponent(percent, 100f)
                    +DescriptionComponent(stringProvider.getStringWithPercent(percent.toInt()))
                    // The deadline is read from the material, while the end time comes from this
                    // user's progress, with null treated as 0.
                    material.learningProgram?.let { learningProgram ->
                        learningProgram.deadlineForPassingAt?.let { deadlineForPassingAt ->
                            if (deadlineForPassingAt > 0) {
                                this += DeadlineTimeComponent(deadlineForPassingAt)
                                this += deadlineProvider.getComponent(
                                    deadlineForPassingAt,
                                    learningProgram.deadlineForPassingNoticeForTime,
                                    progress.endTime ?: 0,
                                    colorSelector = ListLPColorSelector()
                                )
                            }
                        }
                    }
                }
            }

            +StatusComponent(statuses)
        }
    }

    /**
     * Groups rows by the first entry of each row's StatusComponent and emits one section per entry
     * of statuses, in that list's order. Rows without a status are grouped under null and never
     * emitted. For rows NONE, SUCCESS, NONE with the defaults, the result has NONE with 2 rows,
     * FAILURE with 0 and SUCCESS with 1. With allowEmpty false, the FAILURE section is left out.
     */
    fun splitByStatus(
        source: List<ComponentData>,
        statuses: List<StatusMaterial> = listOf(StatusMaterial.NONE, StatusMaterial.FAILURE, StatusMaterial.SUCCESS),
        statusStringProvider: StatusStringProvider = defaultStatusStringProvider,
        allowEmpty: Boolean = true
    ): List<ComponentData> {

        // Empty input returns no sections at all, even when allowEmpty would otherwise produce
        // empty ones.
        if (source.isEmpty()) {
            return emptyList()
        }

        val grouped = source.groupBy {
            it.data[StatusComponent::class.java]?.statusMaterials?.firstOrNull()
        }

        // compareBy uses compareValues, which orders null before any status, so the null group can
        // live in the sorted map alongside the real ones.
        val splitByStatusComparator = compareBy<StatusMaterial?> { it }

        val sorted = grouped.toSortedMap(splitByStatusComparator)

        val result = mutableListOf<ComponentData>()
        statuses.forEach { status ->
            val items = sorted[status] ?: emptyList()

            // Skips this status only; the loop goes on with the remaining statuses.
            if (!allowEmpty && items.isEmpty()) {
                return@forEach
            }

            // One section per status: its title and the items belonging to it
            result.add(ComponentData {
                +StatusComponent(mutableListOf(status))
                +TitleComponent(statusStringProvider.getStatusName(status, items.size))
                +ItemComponent(items)
            })
        }

        return result
    }

    /**
     * Supplies section titles; it receives the item count so a title can include or reflect the
     * number of rows.
     */
    interface StatusStringProvider {
        fun getStatusName(status: StatusMaterial, itemCount: Int): String
    }

    /**
     * Unknown types map to an empty string instead of null, so callers always get a String that
     * simply matches no type branch.
     */
    fun getMaterialType(dtoType: String) =
        when (dtoType) {
            TYPE_INTERVIEW -> TYPE_INTERVIEW
            TYPE_EVENT -> TYPE_EVENT
            TYPE_TEST -> TYPE_TEST
            TYPE_LEARNING_PROGRAM -> TYPE_LEARNING_PROGRAM
            else -> ""
        }

    /**
     * Wire values compared against DTO status and type strings; each comparison is exact and
     * case-sensitive.
     */
    companion object {
        const val SUCCESS = "success"
        const val FAIL = "fail"
        const val NOT_STARTED = "not_started"

        const val TYPE_LEARNING_PROGRAM = "learning_programs"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_EVENT = "events"
        const val TYPE_TEST = "tests"
        const val TYPE_USER = "users"
        const val COMPLETED = "completed"

        /**
         * Any other value, including null and "completed", maps to NOT_STARTED.
         */
        fun getStatus(status: String?): Status {
            return when (status) {
                FAIL -> Status.FAIL
                NOT_STARTED -> Status.NOT_STARTED
                SUCCESS -> Status.SUCCESS
                else -> Status.NOT_STARTED
            }

        }
    }

    /**
     * Used by convert to skip answer DTOs that fail the reflective class check. Property
     * initializers run during construction, so this exists before any public method can be called.
     */
    private val answerValidator = Validator<QuestionDto>().apply {
        addChecker(ReflectiveClassChecker(QuestionDto::class.java))
    }

    /**
     * Status strings that convert compares against each question's status.
     */
    private val CORRECT: String = "correct"

    private val NO_ANSWER: String = "no_answer"

    private val NOT_CORRECT: String = "not_correct"

    /**
     * Built during construction, and reading stringProvider here resolves its lazy value at that
     * point, so MyTeamStringProvider must already be available in the assembly when the converter
     * is created.
     */
    private val defaultStatusStringProvider = MyTeamMaterialsStatusStringProvider(stringProvider)

    private val materialsListDtoValidator = Validator<MaterialsMaterialDto>().apply {
        addChecker(ReflectiveClassChecker(MaterialsMaterialDto::class.java))
    }

    /**
     * Filters the entries of a material details response before they are mapped.
     */
    private val materialDetailsEmployeeDtoValidator = Validator<MaterialDetailsEmployeeDto>().apply {
        addChecker(ReflectiveClassChecker(MaterialDetailsEmployeeDto::class.java))
    }

    /**
     * Filters the entries of an employees response before they are mapped.
     */
    private val employeesListDtoValidator = Validator<EmployeesEmployeeDto>().apply {
        addChecker(ReflectiveClassChecker(EmployeesEmployeeDto::class.java))
    }

    private val employeeDetailsMaterialDtoValidator = Validator<EmployeeDetailsMaterialDto>().apply {
        addChecker(ReflectiveClassChecker(EmployeeDetailsMaterialDto::class.java))
    }
}
