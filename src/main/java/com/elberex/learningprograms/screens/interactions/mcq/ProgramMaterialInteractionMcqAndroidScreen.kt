/*
 * Declares the screen of a video material's multiple-choice interaction, with no action bar, the
 * screen kept on and the navigation drawer locked, plus its arguments.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class ProgramMaterialInteractionMcqAndroidScreen @Inject constructor(
    presenter: ProgramMaterialInteractionMcqPresenter,
    view: ProgramMaterialInteractionMcqAndroidView,
    interactor: ProgramMaterialInteractionMcqInteractor
) : Screen<LearningProgramsRouter, ProgramMaterialInteractionMcqPresenter, ProgramMaterialInteractionMcqAndroidView, ProgramMaterialInteractionMcqInteractor, ProgramMaterialInteractionMcqArguments>(
    presenter, view, interactor
), ContentScreen {

    /**
     * Starts false; the presenter sets it true for optional interactions, or just before it calls
     * back().
     */
    var canGoBack = false

    /**
     * Reports the flag set by the presenter as this ContentScreen's answer to whether it may go
     * back.
     */
    override fun canGoBack(): Boolean = canGoBack
}

/**
 * Carries the material and interaction ids, whether it was opened from the menu, and onComplete, a
 * lambda that takes a success flag.
 */
class ProgramMaterialInteractionMcqArguments(
    val materialId: Int,
    val interactionId: Int,
    val fromMenu: Boolean,
    val onComplete: (success: Boolean) -> Unit
) : ScreenArguments
