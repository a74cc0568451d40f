/*
 * Holds the test settings for program materials. They start as defaults built from string
 * resources and are replaced on each configuration change by those defaults merged with the
 * "materials" module's test settings. The constructor registers as a listener and immediately
 * applies the current configuration, so settings reflect it from the first read.
 */
package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.di.lazyInject
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.learning_programs.R
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestSettingsProvider : ConfigurationChangeListener {
    private val manager: ConfigurationManager by lazyInject()
    private val context: Context = BaseApp.getApplication().getAssembly().getInstance(Context::class.java)
    private val settingsParser: ModuleSettingsParser by lazyInject()

    var settings: CustomTestSettings
        private set

    /**
     * settings is assigned first because onConfigurationChange may leave it untouched when no
     * materials module or default settings exist.
     */
    init {
        settings = getDefault()

        manager.addOnConfigurationChangeListener(this)
        onConfigurationChange(manager.getConfiguration())
    }

    private fun getDefault(): CustomTestSettings {
        val settings = CustomTestSettings()

        settings.put("show_result_text", true)
        settings.put("test_passed", context.getString(R.string.tests_congratulations_70_percent))
        settings.put("test_perfect", context.getString(R.string.tests_congratulations_100_percent))
        settings.put("test_failed", context.getString(R.string.tests_congratulations_below_70_percent))
        settings.put("result_value", 1)
        settings.put("show_answers", 2)
        settings.put("allow_see_details", true)

        return settings
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        val dto: ProgramModuleTestSettingsDto? = item.modules
            .firstOrNull { it.type == "materials" }
            ?.defaultSettings
            ?.let {
                // Round-trips the untyped defaultSettings through Gson JSON to turn them into the
                // typed DTO.
                settingsParser.gson.let { gson ->
                    gson.fromJson(gson.toJson(it), ProgramModuleTestSettingsDto::class.java)
                }
            }

        // With no materials module, the previous settings stay in place; each update merges onto
        // fresh defaults rather than onto the previous settings.
        if (dto != null) {
            this.settings = getDefault().merge(CustomTestSettings(dto.tests))
        }
    }
}
