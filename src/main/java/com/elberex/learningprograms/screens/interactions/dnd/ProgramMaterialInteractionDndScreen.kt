/*
 * Hosts the drag-and-drop interaction by wiring the injected presenter, view and interactor into
 * the screen base, and exposes a back-navigation flag that the presenter sets.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * While shown, there is no action bar, the display stays on and the navigation drawer is locked.
 */
@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class ProgramMaterialInteractionDndScreen @Inject constructor(
    presenter: ProgramMaterialInteractionDndPresenter,
    view: ProgramMaterialInteractionDndAndroidView,
    interactor: ProgramMaterialInteractionDndInteractor
) : Screen<LearningProgramsRouter, ProgramMaterialInteractionDndPresenter, ProgramMaterialInteractionDndAndroidView, ProgramMaterialInteractionDndInteractor, ProgramMaterialInteractionDndScreenArgument>(
    presenter, view, interactor
), ContentScreen {

    /**
     * Starts false, which blocks back; the presenter sets it for non-mandatory interactions or
     * just before its own back call.
     */
    var canGoBack = false

    override fun canGoBack(): Boolean {
        return canGoBack
    }

}
