/*
 * Declares the update screen, which joins the update presenter, view and interactor under a base
 * router with update arguments, shows no action bar and stays in portrait.
 */
package com.elberex.core.screens.update_screen

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED,
        forcePortrait = OptionValue.ENABLED)
class UpdateAndroidScreen @Inject constructor(
    presenter: UpdatePresenter,
    view: UpdateAndroidView,
    interactor: UpdateInteractor
) : Screen<BaseRouter, UpdatePresenter, UpdateAndroidView, UpdateInteractor, UpdateArguments>(
        presenter,
        view,
        interactor
) {

    /**
     * Back navigation is refused, so the user cannot leave this screen by going back.
     */
    override fun canGoBack(): Boolean = false
}
