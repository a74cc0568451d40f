/*
 * Retrofit endpoints that post JSON: activity as an RxJava Single, push tokens as a suspend call.
 */
package com.elberex.services

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface ElberexApi {

    @POST("activity")
    fun sendActivity(@Body body: JsonObject): Single<JsonObject>

    @POST("push_token")
    suspend fun sendToken(@Body body: JsonObject): JsonObject
}
