/*
 * Drives a multiple-choice interaction screen inside program material: when the view is created it
 * loads the interaction through the interactor, picks a hint and hands the questions to the view,
 * and when answers are checked it records a statistic and updates the view. Every coroutine runs
 * on the main dispatcher under one job that destroy cancels, and interactor calls switch to the IO
 * dispatcher. The loaded interaction is shared state, so onEndTestPopupClick and showAnswers rely
 * on viewCreated's load having finished. Whether the interaction carries IsNecessarilyComponent
 * decides whether the user may leave early and whether onComplete is called.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramMaterialInteractionMcqPresenter @Inject constructor(
    timeController: TimeController,
    configurationManager: ConfigurationManager,
    handler: StrictModeHandler
): CertificationPresenter<LearningProgramsRouter, ProgramMaterialInteractionMcqAndroidView, ProgramMaterialInteractionMcqInteractor, ProgramMaterialInteractionMcqArguments>(
    timeController,
    handler,
    configurationManager
), CoroutineScope {
    private val job = SupervisorJob()

    /**
     * Every launch runs under one SupervisorJob, so a failure in one does not cancel another, and
     * destroy cancels them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Base cleanup runs first, then cancel stops every coroutine still running in this scope,
     * including a load from viewCreated that has not yet returned.
     */
    override fun destroy() {
        super.destroy()
        cancel()
    }

    /**
     * Assigned only after the load in viewCreated completes, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var interaction: ComponentData

    override fun viewCreated() {
        launch {
            super.viewCreated()

            interaction = withContext(Dispatchers.IO){ interactor.getInteraction(arguments.materialId, arguments.interactionId) }

            // When the interaction lacks IsNecessarilyComponent, the screen is allowed to navigate
            // back.
            if (interaction.contains(IsNecessarilyComponent) == false) {
                (screen as ProgramMaterialInteractionMcqAndroidScreen).canGoBack = true
            }

            // Only the first question decides the hint: true shows the multi-answer hint, while
            // false or a missing item component falls through to the single-answer hint.
            when(interaction.data.get(ItemComponent::class.java)?.get<List<McqQuestion>>()?.first()?.isMultipleAnswers){
                true -> view.showMultiAnswersHint()
                else -> view.showOneAnswerHint()
            }

            view.setData(interaction.data.get(ItemComponent::class.java)?.get())

            // The same check runs again after the data is set, this time also showing the exit
            // button.
            if (interaction.contains(IsNecessarilyComponent) == false) {
                (screen as ProgramMaterialInteractionMcqAndroidScreen).canGoBack = true
                view.showExitButton()
            }
        }
    }

    /**
     * While an image is open the check button is hidden, but only when all questions are answered;
     * closing the image shows it again under the same condition.
     */
    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        if(isAllAnswered()) view.hideCheckButton()
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        if(isAllAnswered()) view.showCheckButton()
    }

    /**
     * Leaving is allowed when the interaction lacks IsNecessarilyComponent or every question is
     * answered; otherwise the click does nothing.
     */
    fun onEndTestPopupClick(correct: Boolean) {
        if (interaction.contains(IsNecessarilyComponent) == false || isAllAnswered()) {
            (screen as ProgramMaterialInteractionMcqAndroidScreen).canGoBack = true
            back()
        }
    }

    override fun onQuestionAnswered(item: Question<*>, position: Int, selection: Boolean, allAnswered: Boolean) {
        super.onQuestionAnswered(item, position, selection, allAnswered)
        // Keeps the check button visible exactly while allAnswered is true.
        if(allAnswered) view.showCheckButton() else view.hideCheckButton()
    }

    /**
     * Example: a correct answer worth 10 points with no statistic yet sends gotPoints 10 and shows
     * the points dialog; if a statistic already exists, nothing is sent and the end button shows
     * instead.
     */
    fun showAnswers(question: Question<*>) {
        launch {
            val success = question.isCorrect
            val isNecessarily = interaction.contains(IsNecessarilyComponent)
            val hasStatistic = interaction.data.get(HasStatisticComponent::class.java) != null
            // A missing PointsComponent counts as 0, which also prevents the points dialog.
            val points = interaction.data.get(PointsComponent::class.java)?.points ?: 0
            // Only selected MCQ or image answers are reported
            val options = question.items.mapNotNull {
                val answerId = when(it){
                    is McqAnswer -> it.id
                    is ImageAnswer -> it.id
                    else -> null
                }

                if(answerId == null) return@mapNotNull null
                // Items must also be ToggleAnswer and selected, so every reported option has
                // selected = true; three answers with one ticked yields one option.
                if (it is ToggleAnswer){
                    if (it.isSelected){
                        InteractionAnswerOption(answerId = answerId, selected = it.isSelected)
                    } else null
                } else null
            }

            // HasStatisticComponent marks a result already stored, so the result is sent only
            // once.
            if(!hasStatistic){
                withContext(Dispatchers.IO){
                    interactor.updateStatistic(
                        materialId = arguments.materialId,
                        interactionId = arguments.interactionId,
                        success = success,
                        gotPoints = if (question.isCorrect) points else 0,
                        interactionType =  interaction.data.get(TypeStringComponent::class.java)?.type ?: "",
                        interactionAnswers = options
                    )
                }
            }

            view.showAnswers(success)

            when(success){
                true -> {
                    view.showAnsweredStatus(true)

                    if (!hasStatistic && points > 0) {
                        view.hideCheckButton()
                        view.showPointsDialog(points)
                    } else view.showEndButton(true)
                }

                else -> {
                    view.showAnsweredStatus(false)
                    view.showEndButton(true)

                    // A wrong answer on an interaction with IsNecessarilyComponent disables the
                    // answers and shows the incorrect popup; otherwise showEndButton(false)
                    // follows the earlier showEndButton(true), and showAnswers is called again
                    // with true.
                    when(isNecessarily) {
                        true -> {
                            view.hideCheckButton()
                            view.showIncorrectPopup(fromMenu = arguments.fromMenu)
                            view.setAnswersEnabled(false)
                        }
                        else -> {
                            view.showEndButton(false)
                            view.showAnswers(true)
                        }
                    }
                }
            }

            // Only interactions with IsNecessarilyComponent report the outcome to onComplete,
            // after the view has been updated.
            if(isNecessarily) arguments.onComplete.invoke(success)
        }
    }

    /**
     * Goes straight to the router, unlike onEndTestPopupClick, which sets canGoBack and calls
     * back().
     */
    override fun onBackClick() {
        router.back()
    }
}
