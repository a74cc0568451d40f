/*
 * The grid screen for a competency test's results. Its arguments carry only the test's id, and it
 * binds a presenter, a view and an interactor with no action bar.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.certification.data.answers.Answer
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import java.util.LinkedList
import javax.inject.Inject

class CompetenciesAnswersGridArguments(val id: Int) : ScreenArguments

/**
 * The data of one grid: the test's name, the `noAttempts` flag and the answers, kept in order in a
 * `LinkedList`.
 */
class CompetencyAnswersGrid(val name: String, val noAttempts: Boolean, val answers: LinkedList<Answer>)

/**
 * The results of a competency test's last attempt, a cell per question.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class CompetenciesAnswersGridScreen @Inject constructor(
    presenter: CompetenciesAnswersGridPresenter,
    view: CompetenciesAnswersGridView,
    interactor: CompetenciesAnswersGridInteractor
) : Screen<AttestationAndroidRouter, CompetenciesAnswersGridPresenter, CompetenciesAnswersGridView, CompetenciesAnswersGridInteractor, CompetenciesAnswersGridArguments>(
    presenter, view, interactor
)
