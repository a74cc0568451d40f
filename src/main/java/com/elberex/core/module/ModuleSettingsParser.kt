package com.elberex.core.module

import com.google.gson.Gson
import javax.inject.Singleton

/**
 * Reads a module's settings from the configuration into the module's own types.
 */
@Singleton
class ModuleSettingsParser {

    val gson = Gson()
}
