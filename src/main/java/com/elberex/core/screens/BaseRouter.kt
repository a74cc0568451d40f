package com.elberex.core.screens

import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.module.ModuleRouter

/**
 * The router of every module of this app, with the screens that any module can open.
 */
open class BaseRouter(router: Router<Screen<*, *, *, *, *>>) : ModuleRouter(router) {

    /**
     * Opens the blocking message over the current screen, once.
     */
    fun startBlockingMessage() {
        if (currentScreen !is BlockingMessageScreen) forward(BlockingMessageScreen::class.java)
    }
}
