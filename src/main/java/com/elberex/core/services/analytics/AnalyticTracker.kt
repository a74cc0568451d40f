package com.elberex.core.services.analytics

import com.elberex.core.services.configuration.ConfigurationChangeListener

/**
 * Sends the app's events to an analytics service; follows configuration changes.
 */
interface AnalyticTracker : ConfigurationChangeListener {

    fun actualizeUserId()

    fun sendAction(action: String, vararg attributes: Attribute)
}
