/*
 * The configuration as Gson reads it; any part may be null.
 */
package com.elberex.core.services.configuration.data

class ConfigurationDto(
    val company: Company?,
    val settings: Map<String, String>?,
    val support: ConfigurationBean.Support?
)
