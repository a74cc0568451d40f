/*
 * Supplies singleton dependencies to the assembly through Provides methods: a mobile service
 * repository, a location service, an analytic tracker and an analytic manager. The location
 * service and tracker are not built here but taken from the MobileServiceRepository that the
 * assembly resolves. The repository provider must therefore be available before either is
 * requested. The tracker is also added as a ConfigurationManager change listener before it is
 * returned.
 */
package com.elberex.dependencies

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.geolocation.LocationService
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.mobile_services.data.repository.MobileServiceRepositoryImpl
import com.elberex.services.mobile_services.domain.repository.MobileServiceRepository
import javax.inject.Singleton

class MobileServicesDependencyContainerImpl : DependencyContainer {

    @Provides
    @Singleton
    fun mobileServicesRepository(): MobileServiceRepository {
        return MobileServiceRepositoryImpl()
    }

    @Provides
    @Singleton
    fun getLocationService(): LocationService {
        // Resolved through the application-wide assembly at call time instead of being passed in
        // as a parameter.
        return BaseApp.getApplication().assembly.getInstance<MobileServiceRepository>()
            .getMobileService().getLocationService()
    }

    @Provides
    @Singleton
    fun getAnalyticTracker(): AnalyticTracker {
        // Singleton scope means the tracker registers for configuration changes only once.
        return BaseApp.getApplication().assembly.getInstance<MobileServiceRepository>()
            .getMobileService().getTracker().apply {
                BaseApp.getApplication().assembly.getInstance<ConfigurationManager>()
                    .addOnConfigurationChangeListener(this)
            }
    }

    @Provides
    @Singleton
    fun getAnalyticManager(): AnalyticManager {
        return AnalyticManager()
    }
}
