/*
 * Drives a drag-and-drop interaction screen. viewCreated loads the interaction's component data
 * and sets up the view. onAnswerClick keeps each user answer on a single item as the learner
 * places answers. showAnswers grades the question, saves statistics once and picks the ending UI.
 * The shared componentData decides mandatory behaviour, points and whether statistics already
 * exist, so viewCreated's coroutine should finish before the other calls read it. Whether the
 * interaction is mandatory also controls back navigation, through the screen's canGoBack flag.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class ProgramMaterialInteractionDndPresenter :
    Presenter<LearningProgramsRouter, ProgramMaterialInteractionDndAndroidView, ProgramMaterialInteractionDndInteractor, ProgramMaterialInteractionDndScreenArgument>(),
    CoroutineScope {

    private val job = SupervisorJob()

    /**
     * Launched coroutines run on the main thread under one SupervisorJob, so a failure in one does
     * not cancel another, and destroy cancels them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * True once every DndAnswer holds a user answer after a selection; on a mandatory interaction
     * it is what lets onBackClick leave.
     */
    private var isAllAnswersPresent = false
    private var success = false
    /**
     * Empty until viewCreated's coroutine replaces it, so earlier reads see no components at all.
     */
    private var componentData = ComponentData()

    override fun viewCreated() {
        launch {

            componentData =
                interactor.getInteraction(arguments.materialId, arguments.interactionId)

            view.showHint()

            // Only an ItemComponent whose value is a DndQuestion is handled; any other value makes
            // the cast throw.
            componentData.data[ItemComponent::class.java]?.apply {
                view.updateData(listOf(value as DndQuestion))
            }

            componentData.data[ImageComponent::class.java]?.let {
                // An image whose origin ApiFile reports as empty leaves the action bar unset.
                if (!ApiFile.isEmpty(it.image.origin)) {
                    view.setupActionBar(it.image)
                }
            }

            view.showLogo()

            // Without the mandatory component the learner may leave freely; with it canGoBack
            // stays false and the exit icon stays hidden.
            if (componentData.data[IsNecessarilyComponent::class.java] !is IsNecessarilyComponent) {
                (screen as ProgramMaterialInteractionDndScreen).canGoBack = true
            }

            if (componentData.data[IsNecessarilyComponent::class.java] !is IsNecessarilyComponent) {
                view.showExitIcon()
            }
        }
    }

    fun isStatisticExists(): Boolean {
        return componentData.data[HasStatisticComponent::class.java] is HasStatisticComponent
    }

    fun showAnswers(question: Question<Item>?) {
        launch {
            var isAllCorrect = true

            val isNecessarily = componentData.contains(IsNecessarilyComponent)
            val hasStatistic =
                componentData.data[HasStatisticComponent::class.java] is HasStatisticComponent

            // Only DndAnswer items become saved options, each pairing its id with the placed user
            // answer, which may be null; a null question gives an empty list.
            val answers = question?.items?.mapNotNull {
                it as? DndAnswer
            }?.map {
                InteractionAnswerOption(it.id, it.userAnswer)
            } ?: listOf()

            // One incorrect DndAnswer marks the whole question wrong, while a null question counts
            // as all correct.
            if(question?.items?.any { it is DndAnswer && !it.isCorrect() } == true){
                isAllCorrect = false
            }

            val points = componentData.data[PointsComponent::class.java]?.points ?: 0

            // Statistics are saved only when none exist yet, and points only when all answers are
            // right: a PointsComponent of 10 saves 10 when correct and 0 when any item is wrong.
            if(!hasStatistic) {
                withContext(Dispatchers.IO) {
                    interactor.saveStatistic(
                        arguments.interactionId,
                        arguments.materialId,
                        isAllCorrect,
                        if (isAllCorrect) points else 0,
                        "dnd",
                        answers
                    )
                }
            }

            view.showStatus(isAllCorrect)

            if (isAllCorrect) {
                view.showAnswers()
                // The points dialog replaces the end button only on a correct attempt with no
                // saved statistic and points above zero; otherwise the attempt goes straight to a
                // successful end.
                if(!hasStatistic && points > 0) {
                    view.hideCheckButton()
                    view.showPointsDialog(points)
                }else{
                    success = true
                    view.showEndButton(true)
                }
            } else {
                // A wrong answer on a mandatory interaction locks the answers and shows a popup
                // chosen by fromMenu instead of an end button.
                if(componentData.data[IsNecessarilyComponent::class.java] is IsNecessarilyComponent){
                    view.hideCheckButton()
                    if(!arguments.fromMenu){
                        view.showFromVideoIncorrectPopup()
                    }else {
                        view.showFromMenuIncorrectPopup()
                    }
                    view.disableAnswers()
                }else {
                    success = false
                    view.showEndButton(false)
                    view.showAnswers()
                }
            }


            // Mandatory interactions report the result to the caller on every check, correct or
            // not.
            if(isNecessarily){
                arguments.onComplete.invoke(isAllCorrect)
            }
        }
    }

    fun onAnswerClick(item: Item, question: Question<Item>?, selected: Boolean) {
        // The item must be a DndAnswer, or this cast throws.
        val answer = item as DndAnswer
        if (selected) {
            // Clears this user answer from every item holding it, this one included, then puts it
            // back here, so a value sits on one item only; if A and B both hold x and A is
            // selected, B ends with null.
            val userAnswer = answer.userAnswer
            question?.items?.forEach {
                if (it is DndAnswer) {
                    if (it.userAnswer != null && it.userAnswer == userAnswer) {
                        it.userAnswer = null
                    }
                }
            }
            answer.userAnswer = userAnswer

            // The check button appears only when no DndAnswer is left without a user answer.
            isAllAnswersPresent = true
            if (question?.items?.any { it is DndAnswer && it.userAnswer == null } == true) {
                isAllAnswersPresent = false
            }

            if (isAllAnswersPresent) {
                view.showCheckButton()
            }

        } else {
            // Deselecting clears every item whose user answer equals this item's own answer value,
            // then hides the check button.
            val answer = answer.answer
            question?.items?.forEach {
                if (it is DndAnswer) {
                    if (it.userAnswer != null && it.userAnswer == answer) {
                        it.userAnswer = null
                    }
                }
            }
            view.hideCheckButton()
        }
    }

    fun onBackClick() {
        // A mandatory interaction can be left only after all answers are placed; the flag is set
        // first so the screen permits the back step.
        if(componentData.data[IsNecessarilyComponent::class.java] !is IsNecessarilyComponent || isAllAnswersPresent) {
            (screen as ProgramMaterialInteractionDndScreen).canGoBack = true
            back()
        }
    }

    override fun destroy() {
        // Cancels the scope's job, stopping any load or save still running.
        cancel()
    }

}
