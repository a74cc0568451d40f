/*
 * Wraps a Retrofit interface for the evaluations endpoints, built by the base service from the
 * injected base URL, OkHttp client and event bus, and kept as a singleton. Each public method
 * forwards to `getRetrofitService()` and returns the raw `BaseElberexBean` or a `Single` of it, so
 * the shown callers run the error check themselves. All calls but `getCompetencyQuestions`, which
 * uses RxJava, are suspend functions. `sendAttempt` alone reshapes its input, packing the turn and
 * the answers into one JSON body.
 */
package com.elberex.attestation.services

import com.elberex.attestation.data.api.AttestationItemDto
import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsResponse
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.finaltest.data.common.McqOptionItem
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Network access for the Assessments module: its tests with the user's statistic, the start and
 * the answers of an attempt, and the interviews and competency tests.
 */
@Singleton
class AttestationApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<AttestationApiService.AttestationRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Paths are relative to the base URL, and `{id}` is filled from each call's `id` argument.
     */
    interface AttestationRetrofit {

        @GET("evaluations/tests")
        suspend fun getTests(): BaseElberexBean<List<FullTest>, Any>

        @POST("evaluations/tests/{id}/sessions")
        suspend fun startSession(@Path("id") id: Int): BaseElberexBean<Int, Any>

        /**
         * The body is the JSON object built by `sendAttempt`, and the reply carries the test's
         * statistic, which the attempt interactor stores in the repository.
         */
        @POST("evaluations/tests/{id}/attempts")
        suspend fun sendAttempt(@Path("id") id: Int, @Body json: JsonObject): BaseElberexBean<TestStatistic, Any>

        @GET("evaluations/interviews")
        suspend fun getInterviews(): BaseElberexBean<List<AttestationItemDto>, Any>

        @GET("evaluations/competencies")
        suspend fun getCompetencies(): BaseElberexBean<List<CompetenciesTest>, Any>

        /**
         * Not a suspend function: the competency process interactor maps this `Single` and checks
         * the error inside its own chain.
         */
        @GET("evaluations/competencies/{id}/questions")
        fun getCompetencyQuestions(@Path("id") id: Int): Single<BaseElberexBean<CompetenciesQuestionsResponse, Any>>

        @POST("evaluations/competencies/{id}/statistic")
        suspend fun sendCompetencyStatistic(@Path("id") id: Int, @Body statistic: CompetenciesTestStatistic): BaseElberexBean<CompetenciesTestStatistic, Any>
    }

    /**
     * Tells the base service which interface to create behind `getRetrofitService()`.
     */
    override fun getServiceClass() = AttestationRetrofit::class.java

    suspend fun getTests() = getRetrofitService().getTests()

    suspend fun startSession(id: Int) = getRetrofitService().startSession(id)

    /**
     * The answers by question id, of the given attempt (turn).
     */
    suspend fun sendAttempt(id: Int, turn: Int, answers: Map<Int, List<McqOptionItem>>) =
        getRetrofitService().sendAttempt(id, json {
            "turn" to turn
            "answers" to answers
        })

    suspend fun getInterviews() = getRetrofitService().getInterviews()

    suspend fun getCompetencies() = getRetrofitService().getCompetencies()

    fun getCompetencyQuestions(id: Int) = getRetrofitService().getCompetencyQuestions(id)

    suspend fun sendCompetencyStatistic(id: Int, statistic: CompetenciesTestStatistic) =
        getRetrofitService().sendCompetencyStatistic(id, statistic)
}
