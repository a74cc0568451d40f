/*
 * Declares the auth endpoints as a Retrofit interface and lets RetrofitInteractorService build the
 * client from the injected base URL and OkHttp client; getServiceClass tells the base which
 * interface to build. Every call returns a BaseElberexBean whose success or error the callers
 * inspect, and login wraps the two credentials into a JSON body.
 */
package com.elberex.authorization.services

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.IntegrationDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<AuthApiService.AuthRetrofit>(baseUrl, okHttpClient, eventBus) {

    interface AuthRetrofit {
        @POST("auth/login")
        suspend fun login(@Body body: JsonObject): BaseElberexBean<LoginRequestBean, Any>

        @GET("auth/integrations")
        suspend fun getIntegrations(): BaseElberexBean<List<IntegrationDto>, Any>

        @GET("auth/integrations/{id}/uri")
        suspend fun getAuthUri(@Path("id") id: Int, @Query("redirect_url") redirectUrl: String): BaseElberexBean<AuthUriDto, Any>

        @POST("auth/oauth")
        suspend fun oAuth2Login(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseElberexBean<LoginRequestBean, Any>
    }

    /**
     * The body is a JSON object with "login" and "password" properties, posted to auth/login.
     */
    suspend fun login(login: String, password: String) = getRetrofitService().login(
        JsonObject().apply {
            addProperty("login", login)
            addProperty("password", password)
        }
    )

    override fun getServiceClass(): Class<AuthRetrofit> = AuthRetrofit::class.java
}
