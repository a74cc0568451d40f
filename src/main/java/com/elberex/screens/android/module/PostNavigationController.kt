package com.elberex.screens.android.module

import com.elberex.screens.Screen

/**
 * Runs after a module router has shown a screen.
 */
fun interface PostNavigationController {
    fun afterNavigation(current: Screen<*, *, *, *, *>)
}
