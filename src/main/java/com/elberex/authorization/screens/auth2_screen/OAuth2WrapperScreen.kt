/*
 * Wraps OAuth2Screen in the shared wrapper screen: WrapperScreen gets the injected presenter, view
 * and interactor, and the overrides pick the child screen, custom toolbar and container layout.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.R
import com.elberex.core.screens.wrapper_screen.WrapperAndroidView
import com.elberex.core.screens.wrapper_screen.WrapperPresenter
import com.elberex.core.screens.wrapper_screen.WrapperScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The wrapper is locked to portrait and shows no action bar, so the toolbar comes only from the
 * layout.
 */
@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
internal class OAuth2WrapperScreen @Inject constructor(
        presenter: WrapperPresenter,
        view: WrapperAndroidView,
        interactor: Interactor
) : WrapperScreen(presenter, view, interactor) {
    override fun getChildMainScreen(): Class<OAuth2Screen> = OAuth2Screen::class.java

    override fun isCustomToolbar(): Boolean = true

    override fun getLayoutId(): Int = R.layout.screen_container_with_custom_toolbar

}
