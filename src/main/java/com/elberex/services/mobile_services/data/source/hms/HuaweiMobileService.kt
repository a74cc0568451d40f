/*
 * Adapts Huawei Mobile Services to the MobileService interface. initialize switches on analytics
 * logging, analytics collection and crash collection, and isAvailable compares the HMS
 * availability code against an accepted set. getPushToken requests a token for the app ID read
 * from the AppGallery Connect config.
 */
package com.elberex.services.mobile_services.data.source.hms

import android.content.Context

import com.elberex.core.services.geolocation.HmsGeoLocationService
import com.elberex.services.mobile_services.data.source.MobileService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.agconnect.crash.AGConnectCrash
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsTools
import com.huawei.hms.api.HuaweiApiAvailability

class HuaweiMobileService(val context: Context) : MobileService {
    // HMS availability codes treated as available
    private val availableStatuses = arrayOf(0, 9004, 2)

    companion object {
        const val NAME = "hms"
    }

    override fun initialize() {
        HiAnalyticsTools.enableLog()
        HiAnalytics.getInstance(context).setAnalyticsEnabled(true)
        AGConnectCrash.getInstance().enableCrashCollection(true)
    }

    override fun getName(): String {
        return NAME
    }

    override fun isAvailable(): Boolean =
        availableStatuses.contains(
            HuaweiApiAvailability.getInstance().isHuaweiMobileNoticeAvailable(context)
        )

    /**
     * Each call builds a new tracker rather than reusing an existing one.
     */
    override fun getTracker(): HiAnalyticTracker = HiAnalyticTracker()

    override suspend fun getPushToken(): String {
        val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
        // Calls getToken with the app ID from the bundled config and the HCM scope.
        return HmsInstanceId.getInstance(context).getToken(appId, "HCM")
    }

    override fun getLocationService() = HmsGeoLocationService()
}
