/*
 * The screen for taking a competency test, binding its presenter, view and interactor. It keeps
 * the display on, locks the navigation drawer and hides the action bar.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Carries only the competency test's id.
 */
class CompetencyProcessArg(val id: Int) : ScreenArguments

/**
 * Taking a competency test, one question at a time.
 */
@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class CompetencyProcessScreen @Inject constructor(
    presenter: CompetencyProcessPresenter,
    view: CompetencyProcessView,
    interactor: CompetencyProcessInteractor
) : Screen<AttestationAndroidRouter, CompetencyProcessPresenter, CompetencyProcessView, CompetencyProcessInteractor, CompetencyProcessArg>(
    presenter, view, interactor
)
