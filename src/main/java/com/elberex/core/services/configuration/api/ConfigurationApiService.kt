/*
 * Calls the configuration endpoints through the base class's lazily built Retrofit service, whose
 * interceptor turns app-wide status codes into bus events. Each public suspend method forwards to
 * the matching method of the inner interface, which getServiceClass names for the base class;
 * answers come back as their response wrappers, left to callers to read.
 */
package com.elberex.core.services.configuration.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.configuration.data.ConfigurationDto
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The company's configuration, modules and portal.
 */
@Singleton
class ConfigurationApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ConfigurationApiService.ConfigurationRetrofit>(baseUrl, okHttpClient, eventBus) {

    interface ConfigurationRetrofit {

        @GET("companies/{id}/configuration")
        suspend fun updateConfig(@Path("id") companyId: Int): BaseElberexBean<ConfigurationDto, Any>

        @GET("modules")
        suspend fun getModules(): BaseElberexBean<List<ConfigurationModule.Dto>, Any>

        /**
         * Retrofit leaves out a null domain, so the request then goes without that query
         * parameter.
         */
        @GET("branding")
        suspend fun getBranding(@Query("domain") domain: String?): BrandingResponse

        /**
         * The settings of one module, keys and values both strings.
         */
        @GET("modules/{id}/settings")
        suspend fun getModuleSettings(@Path("id") moduleId: Int): BaseElberexBean<Map<String, String>, Any>
    }

    suspend fun updateConfig(companyId: Int) = getRetrofitService().updateConfig(companyId)

    suspend fun getModules() = getRetrofitService().getModules()

    suspend fun getBranding(domain: String?) = getRetrofitService().getBranding(domain)

    suspend fun getModuleSettings(moduleId: Int) = getRetrofitService().getModuleSettings(moduleId)

    /**
     * The base class creates its Retrofit service from this interface on first use.
     */
    override fun getServiceClass(): Class<ConfigurationRetrofit> = ConfigurationRetrofit::class.java
}
