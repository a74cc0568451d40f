/*
 * Picks the mobile services backend by checking Google first, then Huawei, then the fallback
 * source.
 */
package com.elberex.services.mobile_services.data.repository

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.services.mobile_services.data.source.MobileService
import com.elberex.services.mobile_services.data.source.fcm.GoogleMobileService
import com.elberex.services.mobile_services.data.source.hms.HuaweiMobileService
import com.elberex.services.mobile_services.data.source.unknown.UnknownServiceMobileService
import com.elberex.services.mobile_services.domain.repository.MobileServiceRepository

internal class MobileServiceRepositoryImpl: MobileServiceRepository{
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
    private val sources: List<MobileService> = listOf(
        GoogleMobileService(context),
        HuaweiMobileService(context),
        UnknownServiceMobileService()
    )

    /**
     * Chosen once on first access and kept after that. A device with both Google and Huawei
     * services gets Google. If no source reports itself available, first throws
     * NoSuchElementException.
     */
    private val service by lazy<MobileService> { sources.first { it.isAvailable() } }

    override fun getMobileService(): MobileService = service
}
