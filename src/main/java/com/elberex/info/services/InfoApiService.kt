/*
 * Wraps the library's REST endpoints for one module. InfoRetrofit declares the calls relative to
 * the injected base URL, and the base class builds them from getServiceClass. Each public method
 * fetches that service, runs the response envelope through the error checker, and then unwraps it.
 */
package com.elberex.info.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.info.data.local.InfoCategory
import okhttp3.OkHttpClient
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The library of a module: its categories with their subcategories and materials.
 */
@Singleton
class InfoApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<InfoApiService.InfoRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Every path is keyed by the module id; favorites and materials add the item id.
     */
    interface InfoRetrofit {

        @GET("infos/{module_id}/categories")
        suspend fun getCategories(@Path("module_id") moduleId: Int): BaseElberexBean<List<InfoCategory>, Any>

        @GET("infos/{module_id}/favorites")
        suspend fun getFavorites(@Path("module_id") moduleId: Int): BaseElberexBean<List<InfoCategory>, Any>

        @POST("infos/{module_id}/favorites/{id}")
        suspend fun addFavorite(@Path("module_id") moduleId: Int, @Path("id") id: Int): BaseElberexBean<Any, Any>

        @DELETE("infos/{module_id}/favorites/{id}")
        suspend fun removeFavorite(@Path("module_id") moduleId: Int, @Path("id") id: Int): BaseElberexBean<Any, Any>

        @POST("infos/{module_id}/materials/{id}/view")
        suspend fun markViewed(@Path("module_id") moduleId: Int, @Path("id") id: Int): BaseElberexBean<Any, Any>
    }

    /**
     * The base class uses this to build the Retrofit service.
     */
    override fun getServiceClass() = InfoRetrofit::class.java

    /**
     * A response that passes the error check but carries no success payload yields an empty list.
     */
    suspend fun getCategories(moduleId: Int): List<InfoCategory> =
        getRetrofitService().getCategories(moduleId).also(errorChecker::checkError).success ?: emptyList()

    /**
     * The categories the user keeps in favorites.
     */
    suspend fun getFavorites(moduleId: Int): List<InfoCategory> =
        getRetrofitService().getFavorites(moduleId).also(errorChecker::checkError).success ?: emptyList()

    /**
     * One call covers both directions: true posts to add the favorite, false sends the delete.
     */
    suspend fun setFavorite(moduleId: Int, id: Int, favorite: Boolean) {
        val service = getRetrofitService()
        (if (favorite) service.addFavorite(moduleId, id) else service.removeFavorite(moduleId, id)).also(errorChecker::checkError)
    }

    /**
     * The material is no longer new to the user.
     */
    suspend fun markViewed(moduleId: Int, id: Int) {
        // Only the error check matters here; the response body is dropped.
        getRetrofitService().markViewed(moduleId, id).also(errorChecker::checkError)
    }
}
