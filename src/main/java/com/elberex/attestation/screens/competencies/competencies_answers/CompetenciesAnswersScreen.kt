/*
 * The screen for a competency test's answers. Its arguments carry the test's id and a position,
 * and it binds a presenter, a view and an interactor with the action bar turned off.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * The competency test's id, and a position that is passed to the screen as given.
 */
class CompetenciesAnswersArguments(val id: Int, val position: Int) : ScreenArguments

/**
 * The answers of a competency test's last attempt, one question per page.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class CompetenciesAnswersScreen @Inject constructor(
    presenter: CompetenciesAnswersGridPresenter,
    view: CompetenciesAnswersGridView,
    interactor: CompetenciesAnswersInteractor
) : Screen<AttestationAndroidRouter, CompetenciesAnswersGridPresenter, CompetenciesAnswersGridView, CompetenciesAnswersInteractor, CompetenciesAnswersArguments>(
    presenter, view, interactor
)
