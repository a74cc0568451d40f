package com.elberex.core.navigation.controllers

import androidx.appcompat.app.AppCompatActivity
import com.elberex.screens.Screen
import com.elberex.screens.android.module.PostNavigationController
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * After every navigation, fits the action bar to the shown screen: shown unless the screen's
 * options disable it, with the screen's title and menu.
 */
class ActionBarNavigationController(
    private val activity: AppCompatActivity
) : PostNavigationController {

    override fun afterNavigation(current: Screen<*, *, *, *, *>) {
        val actionBar = activity.supportActionBar ?: return
        val options = current.javaClass.getAnnotation(ScreenOptions::class.java)
        if (options?.hasActionBar == OptionValue.DISABLED) actionBar.hide() else actionBar.show()
        current.view.getTitle()?.let { actionBar.setTitle(it) }
        current.view.setActionBar(actionBar)
        activity.invalidateOptionsMenu()
    }
}
