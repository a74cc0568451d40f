package com.elberex.core.services

import com.elberex.modules.ModuleDescription
import com.elberex.modules.ModuleManager
import com.elberex.screens.ScreenModule
import javax.inject.Inject

/**
 * The description of a module that the module manager knows.
 */
class ModuleDescriptionProvider @Inject constructor(private val moduleManager: ModuleManager) {

    fun getModuleDescription(id: Int): ModuleDescription? =
        (moduleManager.getModule(id) as? ScreenModule<*, *>)?.description
}
