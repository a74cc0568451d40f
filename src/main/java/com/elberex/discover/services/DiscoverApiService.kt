/*
 * Calls the video channel endpoints through Retrofit, which the base class builds from the
 * injected base URL and HTTP client. Each public method calls the matching interface method and
 * passes the whole response through the error checker. It then returns the response's success
 * part, turning a missing list into an empty one; single items stay nullable. As a singleton, it
 * is shared by every screen of the channel.
 */
package com.elberex.discover.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.discover.data.DiscoverCategoryDto
import com.elberex.discover.data.DiscoverCommentDto
import com.elberex.discover.data.DiscoverMaterialDto
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The video channel: categories, videos, a video's details and its comments.
 */
@Singleton
class DiscoverApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<DiscoverApiService.DiscoverRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Relative paths are resolved against the base URL. Every response is wrapped in
     * BaseElberexBean, whose success part the service reads.
     */
    interface DiscoverRetrofit {

        @GET("discovers/categories")
        suspend fun getCategories(): BaseElberexBean<List<DiscoverCategoryDto>, Any>

        /**
         * Without a category the videos of all categories.
         */
        @GET("discovers/materials")
        suspend fun getMaterials(@Query("category_id") categoryId: Int?): BaseElberexBean<List<DiscoverMaterialDto>, Any>

        /**
         * {id} is filled from the id argument; the comment endpoints below extend this same path.
         */
        @GET("discovers/materials/{id}")
        suspend fun getMaterial(@Path("id") id: Int): BaseElberexBean<DiscoverMaterialDto, Any>

        @GET("discovers/materials/{id}/comments")
        suspend fun getComments(@Path("id") id: Int): BaseElberexBean<List<DiscoverCommentDto>, Any>

        /**
         * Same path as getComments; the POST body is the JSON built in sendComment.
         */
        @POST("discovers/materials/{id}/comments")
        suspend fun sendComment(@Path("id") id: Int, @Body json: JsonObject): BaseElberexBean<DiscoverCommentDto, Any>
    }

    /**
     * Tells the base class which interface to create.
     */
    override fun getServiceClass() = DiscoverRetrofit::class.java

    /**
     * The checker sees the response before success is read; when there are no categories, the
     * result is an empty list.
     */
    suspend fun getCategories(): List<DiscoverCategoryDto> =
        getRetrofitService().getCategories().also(errorChecker::checkError).success ?: emptyList()

    /**
     * Retrofit leaves out a null query value, so a null category asks for the videos of all
     * categories.
     */
    suspend fun getMaterials(categoryId: Int?): List<DiscoverMaterialDto> =
        getRetrofitService().getMaterials(categoryId).also(errorChecker::checkError).success ?: emptyList()

    suspend fun getMaterial(id: Int): DiscoverMaterialDto? =
        getRetrofitService().getMaterial(id).also(errorChecker::checkError).success

    suspend fun getComments(id: Int): List<DiscoverCommentDto> =
        getRetrofitService().getComments(id).also(errorChecker::checkError).success ?: emptyList()

    /**
     * The comment's text and its parent id go in the request body under "text" and "parent_id".
     */
    suspend fun sendComment(id: Int, text: String, parentId: Int?): DiscoverCommentDto? =
        getRetrofitService().sendComment(id, json {
            "text" to text
            "parent_id" to parentId
        }).also(errorChecker::checkError).success
}
