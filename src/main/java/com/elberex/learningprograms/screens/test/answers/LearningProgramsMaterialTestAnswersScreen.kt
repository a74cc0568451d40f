/*
 * Declares the answers screen and its arguments; the screen only passes its injected presenter,
 * view and interactor to the generic Screen, typed with the learning programs router and these
 * arguments.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * Read-only values handed to the screen when it opens: the test id, whether the best result is
 * shown, and the position to start from.
 */
class LearningProgramsMaterialTestAnswersArguments(val id: Int, val isShowBestResult: Boolean, val position: Int) : ScreenArguments

/**
 * A test attempt's answers question by question, from the question at position.
 */
class LearningProgramsMaterialTestAnswersScreen @Inject constructor(
    presenter: LearningProgramsMaterialTestAnswersPresenter,
    view: LearningProgramsMaterialTestAnswersAndroidView,
    interactor: LearningProgramsMaterialTestAnswersInteractor
) : Screen<LearningProgramsRouter, LearningProgramsMaterialTestAnswersPresenter, LearningProgramsMaterialTestAnswersAndroidView, LearningProgramsMaterialTestAnswersInteractor, LearningProgramsMaterialTestAnswersArguments>(presenter, view, interactor)
