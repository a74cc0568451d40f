package com.elberex.core

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.modules.ModuleManager
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The started module whose router shows the presenter's screen. Throws when none is.
 */
private fun getModule(presenter: Presenter<*, *, *, *>): ScreenModule<*, *> =
    BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java).router.items
        .filterIsInstance<ScreenModule<*, *>>()
        .first { it.router === presenter.getRouter() }

fun Presenter<*, *, *, *>.getModuleConfiguration(): ConfigurationModule = getModuleConfiguration(this)

/**
 * The configuration of the presenter's module. Throws when the configuration has no such module.
 * The JVM name keeps it apart from the extension form, which compiles to the same signature.
 */
@JvmName("getModuleConfigurationOf")
fun getModuleConfiguration(presenter: Presenter<*, *, *, *>): ConfigurationModule =
    BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        .getModuleConfiguration(getModule(presenter).id)!!

/**
 * The configured title of the view's module, or its description's title when none is configured.
 */
fun AndroidView<*>.getModuleTitle(): String {
    val module = getModule(presenter as Presenter<*, *, *, *>)
    return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        .getModuleConfiguration(module.id)?.title ?: module.description.title
}
