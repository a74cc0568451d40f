package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * A test's results, one cell per question.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class TestAnswersGridScreen @Inject constructor(
    presenter: TestAnswersGridPresenter,
    view: TestAnswersGridAndroidView,
    interactor: TestAnswersGridInteractor
) : Screen<AttestationAndroidRouter, TestAnswersGridPresenter, TestAnswersGridAndroidView, TestAnswersGridInteractor, TestAnswersGridArguments>(
    presenter, view, interactor
)
