package com.elberex.attestation.screens.tests.answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * A test's answers, one question at a time, with their verdicts.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class TestAnswersScreen @Inject constructor(
    presenter: TestAnswersPresenter,
    view: TestAnswersAndroidView,
    interactor: TestAnswersInteractor
) : Screen<AttestationAndroidRouter, TestAnswersPresenter, TestAnswersAndroidView, TestAnswersInteractor, TestAnswersArguments>(
    presenter, view, interactor
)
