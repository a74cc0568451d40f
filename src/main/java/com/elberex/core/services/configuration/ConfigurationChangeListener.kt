/*
 * A callback, usable as a lambda, that receives a configuration bean.
 */
package com.elberex.core.services.configuration

import com.elberex.core.services.configuration.data.ConfigurationBean

fun interface ConfigurationChangeListener {
    fun onConfigurationChange(item: ConfigurationBean)
}
