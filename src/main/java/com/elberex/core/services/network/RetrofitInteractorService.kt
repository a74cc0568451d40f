package com.elberex.core.services.network

import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.HttpURLConnection

/**
 * A service over one Retrofit interface. Answers that concern the whole app (the user's token
 * refused, maintenance, company switched off, this version of the app no longer served) are told
 * to it through the event bus.
 */
abstract class RetrofitInteractorService<T>(
    private val baseUrl: String,
    private val okHttpClient: OkHttpClient,
    private val eventBus: AppEventBus
) {

    private val service: T by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient.newBuilder().addInterceptor { chain ->
                chain.proceed(chain.request()).also {
                    when (it.code) {
                        HttpURLConnection.HTTP_UNAUTHORIZED ->
                            chain.request().header("Authorization")?.let { CoreEvents.AccessDenied() }
                        HttpURLConnection.HTTP_UNAVAILABLE -> CoreEvents.Maintenance()
                        HTTP_LOCKED -> CoreEvents.CompanyDisabled()
                        HTTP_UPGRADE_REQUIRED -> CoreEvents.UpdateRequired()
                        else -> null
                    }?.let { event -> eventBus.fireEventOnUiThread(event) }
                }
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(getServiceClass())
    }

    abstract fun getServiceClass(): Class<T>

    fun getRetrofitService(): T = service

    private companion object {
        const val HTTP_LOCKED = 423
        const val HTTP_UPGRADE_REQUIRED = 426
    }
}
