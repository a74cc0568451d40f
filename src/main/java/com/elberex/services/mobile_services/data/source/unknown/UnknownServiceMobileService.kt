/*
 * Implements MobileService with nothing behind it: every call returns at once with a constant or a
 * fresh object that does nothing, so callers need no checks for a missing platform.
 */
package com.elberex.services.mobile_services.data.source.unknown

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.geolocation.EmptyLocationService
import com.elberex.core.services.geolocation.LocationService
import com.elberex.services.mobile_services.data.source.MobileService

/**
 * The fallback when neither Google nor Huawei services are found: always available, with no push
 * token, no location and a tracker that records nothing.
 */
internal class UnknownServiceMobileService : MobileService {

    companion object {
        const val NAME = "unknown"
    }

    override fun initialize() {
    }

    /**
     * Always true, so selecting this service never fails.
     */
    override fun isAvailable(): Boolean = true

    /**
     * An empty string stands in place of a token, and nothing is requested.
     */
    override suspend fun getPushToken(): String = ""

    /**
     * A new tracker on each call, which drops every action and change it is given.
     */
    override fun getTracker(): AnalyticTracker = EmptyAnalyticTracker()

    override fun getLocationService(): LocationService = EmptyLocationService()

    override fun getName(): String = NAME

    private class EmptyAnalyticTracker : AnalyticTracker {

        override fun actualizeUserId() {
        }

        override fun sendAction(action: String, vararg attributes: Attribute) {
        }

        override fun onConfigurationChange(item: ConfigurationBean) {
        }
    }
}
