/*
 * Wires the screenshots presenter, view and interactor, all supplied by injection, into a Screen
 * that uses InfoAndroidRouter and plain ScreenArguments; the class adds no members of its own.
 */
package com.elberex.info.screens.screenshots

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class ScreenshotsAndroidScreen @Inject
constructor(presenter: ScreenshotsPresenter,
                     view: ScreenshotsAndroidView,
                     interactor: ScreenshotsInteractor) : Screen<InfoAndroidRouter, ScreenshotsPresenter, ScreenshotsAndroidView, ScreenshotsInteractor, ScreenArguments>(presenter, view, interactor)
