/*
 * Calls the listener after each navigation, whatever screen is shown. The listener decides whether
 * a message actually opens.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.navigation.BlockingMessageShowListener
import com.elberex.screens.Screen
import com.elberex.screens.android.module.PostNavigationController

/**
 * After every navigation, lets a pending blocking message open.
 */
class BlockinMessageShowingController(
    private val listener: BlockingMessageShowListener
) : PostNavigationController {

    /**
     * The current screen is not used.
     */
    override fun afterNavigation(current: Screen<*, *, *, *, *>) {
        listener.startBlockingMessageScreen()
    }
}
