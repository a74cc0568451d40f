package com.elberex.services.mobile_services.data.source

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.geolocation.LocationService

/**
 * One provider of push, analytics and location services (Google, Huawei or none).
 */
interface MobileService {

    fun initialize()

    fun isAvailable(): Boolean

    suspend fun getPushToken(): String

    fun getTracker(): AnalyticTracker

    fun getLocationService(): LocationService

    /**
     * "gms", "hms" or another name; sent to the server with the push token.
     */
    fun getName(): String
}
