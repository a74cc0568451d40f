package com.elberex.core.services.configuration.services

import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.api.ConfigurationApiService
import javax.inject.Inject

/**
 * A module's settings as the server keeps them; none when it gives none.
 */
class ModuleSettingsService @Inject constructor(private val apiService: ConfigurationApiService) {

    suspend fun getSettings(module: ConfigurationModule): Map<String, String> =
        apiService.getModuleSettings(module.id).success.orEmpty()
}
