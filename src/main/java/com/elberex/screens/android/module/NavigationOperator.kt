package com.elberex.screens.android.module

import com.elberex.screens.Screen

/**
 * Runs before a module router shows another screen.
 */
fun interface NavigationOperator {
    fun beforeNavigation(next: Screen<*, *, *, *, *>)
}
