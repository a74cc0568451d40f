package com.elberex.screens

import com.elberex.modules.Module
import com.elberex.modules.ModuleDescription
import com.elberex.screens.android.module.ModuleRouter

/**
 * A module whose screens one router shows inside the container activity.
 */
open class ScreenModule<R : ModuleRouter, D : ModuleDescription>(
    val router: R,
    val description: D,
    type: String
) : Module(description.id, type) {

    override fun start(deeplink: com.elberex.core.parser.Deeplink?) {
        router.start(deeplink)
    }

    override fun back(): Boolean = router.back()
}
