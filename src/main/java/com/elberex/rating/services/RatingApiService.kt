/*
 * Calls the rating endpoints through Retrofit suspend functions, each answer wrapped in a
 * BaseElberexBean. Every public call passes the wrapper through checked, which lets ErrorChecker
 * throw on an error answer before the success payload is read. getRating also turns the users into
 * Rating beans, sorted by their own ordering, and returns them together with the raw list. The
 * service is a DI singleton shared by all its callers.
 */
package com.elberex.rating.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.rating.data.beans.Rating
import com.elberex.rating.services.dtos.ConditionDto
import com.elberex.rating.services.dtos.DetalizationDto
import com.elberex.rating.services.dtos.RatingListDto
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The company's rating, its conditions and a user's points history. Every call throws a
 * CodeException when the server answers with an error.
 */
@Singleton
class RatingApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<RatingApiService.RatingRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Paths are relative to the injected base URL.
     */
    interface RatingRetrofit {

        @GET("ratings")
        suspend fun getRating(): BaseElberexBean<RatingListDto, Any>

        @GET("ratings/{id}/conditions")
        suspend fun getConditions(@Path("id") id: Int): BaseElberexBean<List<ConditionDto>, Any>

        @GET("ratings/users/{id}")
        suspend fun getDetalization(@Path("id") userId: Int): BaseElberexBean<DetalizationDto, Any>
    }

    override fun getServiceClass() = RatingRetrofit::class.java

    /**
     * The check has to come first, so an error answer throws instead of returning its success
     * payload.
     */
    private fun <S> BaseElberexBean<S, Any>.checked(): S {
        errorChecker.checkError(this)
        return success
    }

    /**
     * The rating's users from the top.
     */
    suspend fun getRating(): Pair<RatingListDto, List<Rating>> {
        val rating = getRetrofitService().getRating().checked()
        // Each Rating gets the rating's id; sorted uses Rating's own compareTo, so the order is
        // whatever that defines.
        return rating to rating.users.map { Rating(rating.id, it) }.sorted()
    }

    suspend fun getConditions(ratingId: Int): List<ConditionDto> = getRetrofitService().getConditions(ratingId).checked()

    /**
     * Passes the user id straight into the ratings/users path.
     */
    suspend fun getDetalization(userId: Int): DetalizationDto = getRetrofitService().getDetalization(userId).checked()
}
