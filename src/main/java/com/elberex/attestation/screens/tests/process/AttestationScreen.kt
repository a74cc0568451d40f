/*
 * The screen for taking a test, binding its presenter, view and interactor with the common
 * `TestArguments`. It keeps the display on, locks the navigation drawer and hides the action bar.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Taking a test, one question at a time.
 */
@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class AttestationScreen @Inject constructor(
    presenter: AttestationPresenter,
    view: AttestationAndroidView,
    interactor: AttestationInteractor
) : Screen<AttestationAndroidRouter, AttestationPresenter, AttestationAndroidView, AttestationInteractor, TestArguments>(
    presenter, view, interactor
)
