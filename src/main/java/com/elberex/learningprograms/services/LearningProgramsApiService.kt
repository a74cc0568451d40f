/*
 * Wraps the learning programs Retrofit interface. Each public method calls the matching endpoint
 * under the module's path and passes the response to the error checker. It then returns the
 * success payload, or an empty list when the payload is absent.
 */
package com.elberex.learningprograms.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.data.db.tables.LearningProgram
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
 * The programs of a learning programs module, when each last changed, their reviews, and the
 * statistics the app collected offline.
 */
@Singleton
class LearningProgramsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<LearningProgramsApiService.LearningProgramsRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * One program's id with its last change time, as the updated_at endpoint returns them.
     */
    class UpdatedAt(val id: Int, val updatedAt: Long)

    interface LearningProgramsRetrofit {

        @GET("learning_programs/{module_id}/updated_at")
        suspend fun getUpdatedAt(@Path("module_id") moduleId: Int): BaseElberexBean<List<UpdatedAt>, Any>

        @GET("learning_programs/{module_id}/programs")
        suspend fun getPrograms(@Path("module_id") moduleId: Int, @Query("ids") ids: String): BaseElberexBean<List<LearningProgram>, Any>

        @GET("learning_programs/{module_id}/programs/{id}/feedbacks")
        suspend fun getFeedbacks(@Path("module_id") moduleId: Int, @Path("id") id: Int): BaseElberexBean<List<FeedbackAndMeta>, Any>

        /**
         * The body is the JSON that LearningProgramSendRepository builds.
         */
        @POST("learning_programs/{module_id}/statistics")
        suspend fun sendStatistics(@Path("module_id") moduleId: Int, @Body body: JsonObject): BaseElberexBean<Any, Any>
    }

    /**
     * Tells the base service which Retrofit interface to build.
     */
    override fun getServiceClass() = LearningProgramsRetrofit::class.java

    /**
     * Keyed by program id; if an id comes twice, associate keeps the later time.
     */
    suspend fun getUpdatedAt(moduleId: Int): Map<Int, Long> =
        getRetrofitService().getUpdatedAt(moduleId).also(errorChecker::checkError).success.orEmpty().associate { it.id to it.updatedAt }

    /**
     * The ids go as one comma-separated query value: [3, 7] becomes ids=3,7.
     */
    suspend fun getPrograms(moduleId: Int, ids: Collection<Int>): List<LearningProgram> =
        getRetrofitService().getPrograms(moduleId, ids.joinToString(",")).also(errorChecker::checkError).success.orEmpty()

    suspend fun getFeedbacks(moduleId: Int, programId: Int): List<FeedbackAndMeta> =
        getRetrofitService().getFeedbacks(moduleId, programId).also(errorChecker::checkError).success.orEmpty()

    /**
     * Returns nothing, because only the error check matters; a normal return means the server took
     * the body.
     */
    suspend fun sendStatistics(moduleId: Int, body: JsonObject) {
        getRetrofitService().sendStatistics(moduleId, body).also(errorChecker::checkError)
    }
}
