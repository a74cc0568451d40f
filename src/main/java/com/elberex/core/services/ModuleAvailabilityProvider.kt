package com.elberex.core.services

import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * Which of the company's modules the user can open, from the configuration.
 */
class ModuleAvailabilityProvider @Inject constructor(val configurationManager: ConfigurationManager)
