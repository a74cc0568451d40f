/*
 * Declares the grid answers screen and its arguments; the screen only passes its injected
 * presenter, view and interactor to the generic Screen, typed with the learning programs router
 * and these arguments.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * Read-only values the screen opens with: the test id, its program's id, and isShowBestResult,
 * which picks the best attempt over the last one.
 */
class LearningProgramsMaterialTestGridAnswersArguments(val id: Int, val programId: Int, val isShowBestResult: Boolean) : ScreenArguments

/**
 * The results of a test's last or best attempt, a cell per question.
 */
class LearningProgramsMaterialTestGridAnswersScreen @Inject constructor(
    presenter: LearningProgramsMaterialTestGridAnswersPresenter,
    view: LearningProgramsMaterialTestGridAnswersAndroidView,
    interactor: LearningProgramsMaterialTestGridAnswersInteractor
) : Screen<LearningProgramsRouter, LearningProgramsMaterialTestGridAnswersPresenter, LearningProgramsMaterialTestGridAnswersAndroidView, LearningProgramsMaterialTestGridAnswersInteractor, LearningProgramsMaterialTestGridAnswersArguments>(presenter, view, interactor)
