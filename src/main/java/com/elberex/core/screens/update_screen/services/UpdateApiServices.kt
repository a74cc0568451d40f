/*
 * The singleton wraps a Retrofit interface. getServiceClass names UpdateRetrofit to the base
 * class, and getLastBuild calls the service that getRetrofitService() returns. It checks the
 * bean's error before handing the bean back, so callers see only answers without an error.
 */
package com.elberex.core.screens.update_screen.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.UploadUrlDto
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The builds of the app the server offers.
 */
@Singleton
class UpdateApiServices @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<UpdateApiServices.UpdateRetrofit>(baseUrl, okHttpClient, eventBus) {

    interface UpdateRetrofit {

        /**
         * The arguments become query parameters, e.g. company_id=7&market=true&united=false.
         */
        @GET("builds/last")
        suspend fun getLastBuild(
            @Query("company_id") companyId: Int,
            @Query("market") isMarket: Boolean,
            @Query("united") isUnitedBuild: Boolean
        ): BaseElberexBean<UploadUrlDto, Any>
    }

    /**
     * The last build for the company and the kind of app (market, united); a server error is
     * thrown as CodeException.
     */
    suspend fun getLastBuild(companyId: Int, isMarket: Boolean, isUnitedBuild: Boolean): BaseElberexBean<UploadUrlDto, Any> =
        getRetrofitService().getLastBuild(companyId, isMarket, isUnitedBuild).also { bean ->
            bean.error?.let { throw CodeException(it.code, it.message) }
        }

    /**
     * Tells the base class which Retrofit interface to build; it must match the type parameter.
     */
    override fun getServiceClass(): Class<UpdateRetrofit> = UpdateRetrofit::class.java
}
