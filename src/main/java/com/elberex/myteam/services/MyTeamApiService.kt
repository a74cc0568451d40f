/*
 * Reads the manager's team data from the server through a Retrofit interface. Each wrapper makes
 * one call, passes the response to ErrorChecker, then returns the payload. The materials list
 * falls back to an empty list when the payload is null. The details call returns the payload as it
 * came.
 */
package com.elberex.myteam.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.myteam.services.dtos.material_details.MaterialWithUsersDto
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The manager's team on the server: the materials given to it and a material's results.
 */
@Singleton
class MyTeamApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker,
) : RetrofitInteractorService<MyTeamApiService.MyTeamRetrofit>(baseUrl, okHttpClient, eventBus) {

    interface MyTeamRetrofit {

        /**
         * Filters by the keys required, deadline_status, type (values joined by commas) and sort.
         */
        @GET("team/materials")
        suspend fun getMaterials(
            @QueryMap filters: Map<String, String>,
        ): BaseElberexBean<List<MaterialsMaterialDto>, Any>

        /**
         * The id is a path segment, while type and manager_id go as query parameters, for example
         * team/materials/7?type=test&manager_id=3.
         */
        @GET("team/materials/{id}")
        suspend fun getMaterialDetails(
            @Path("id") id: Int,
            @Query("type") type: String,
            @Query("manager_id") managerId: Int,
        ): BaseElberexBean<MaterialWithUsersDto, Any>
    }

    override fun getServiceClass() = MyTeamRetrofit::class.java

    /**
     * Each map entry becomes one query parameter, so an empty map requests the bare path.
     */
    suspend fun getMaterials(filters: Map<String, String>): List<MaterialsMaterialDto> {
        val response = getRetrofitService().getMaterials(filters)
        errorChecker.checkError(response)
        return response.success ?: emptyList()
    }

    suspend fun getMaterialDetails(id: Int, type: String, managerId: Int): MaterialWithUsersDto {
        val response = getRetrofitService().getMaterialDetails(id, type, managerId)
        errorChecker.checkError(response)
        return response.success
    }
}
