/*
 * Implements the app's API calls through a Retrofit ElberexApi service that the base class builds
 * from the base URL, the OkHttp client and the event bus. It reports the last-active time and
 * registers push tokens with the backend.
 */
package com.elberex.services

import android.os.Build
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.time.TimeHandler
import com.google.gson.JsonObject
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.OkHttpClient

class ElberexService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus,
    private val timeHandler: TimeHandler
) : RetrofitInteractorService<ElberexApi>(
    baseUrl,
    okClient,
    eventBus
), ElberexApiService {

    /**
     * Fire-and-forget: the request runs on the io scheduler, and the empty subscriber discards
     * both the result and any error.
     */
    override fun sendLastActive() {
        getRetrofitService().sendActivity(JsonObject().also {
            it.addProperty("last_active", timeHandler.getTime())
        }).subscribeOn(Schedulers.io())
            .subscribe { _, _ -> }
    }

    override suspend fun sendToken(token: String?, service: String?) {
        // Only "hms" and "gms" map to a service name; any other value, null included, sends
        // nothing.
        val serviceName = when (service) {
            "hms" -> "huawei"
            "gms" -> "google"
            else -> null
        }
        if (serviceName != null) {
            val json = JsonObject()
                .also {
                    it.addProperty("token", token)
                    it.addProperty("service", serviceName)
                    it.addProperty("os", "android")
                    var version = Build.VERSION.RELEASE
                    // A release without a dot gets ".0" appended, so "14" is sent as "14.0" while
                    // "13.1" is sent unchanged.
                    if (!version.contains(".")) {
                        version = "$version.0"
                    }
                    it.addProperty("version", version)
                }
            getRetrofitService().sendToken(json)
        }
    }

    override fun getServiceClass(): Class<ElberexApi> = ElberexApi::class.java
}
