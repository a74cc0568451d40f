/*
 * Before each navigation, the next screen's type decides the alerts. Any screen that is not a
 * content screen turns them back on, so the alert state always follows the most recent navigation.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.module.NavigationOperator

/**
 * Keeps the support chat's in-app alerts off while a content screen is shown.
 */
class IntercomAlertingController : NavigationOperator {

    /**
     * Looked up on first navigation, so building the controller does not need the assembly to be
     * ready.
     */
    private val intercomActionsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    }

    override fun beforeNavigation(next: Screen<*, *, *, *, *>) {
        if (next is ContentScreen) {
            intercomActionsProvider.hideNotifications()
        } else {
            intercomActionsProvider.showNotifications()
        }
    }
}
