package com.elberex.authorization.services

import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.POST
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
    }

    suspend fun login(login: String, password: String) = getRetrofitService().login(
        JsonObject().apply {
            addProperty("login", login)
            addProperty("password", password)
        }
    )

    override fun getServiceClass(): Class<AuthRetrofit> = AuthRetrofit::class.java
}
