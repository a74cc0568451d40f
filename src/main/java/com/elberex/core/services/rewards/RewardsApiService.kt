package com.elberex.core.services.rewards

import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A reward with its category, as the server sends it.
 */
class RewardItemDto(val reward: RewardDto, val category: Category?)

/**
 * The rewards of the rating: by user and category, and one by its id. Every call throws a
 * CodeException when the server answers with an error.
 */
@Singleton
class RewardsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<RewardsApiService.RewardsRetrofit>(baseUrl, okHttpClient, eventBus) {

    interface RewardsRetrofit {

        @GET("ratings/rewards")
        suspend fun getRewards(
            @Query("user_id") userId: Int?,
            @Query("category_id") categoryId: Int?
        ): BaseElberexBean<List<RewardItemDto>, Any>

        @GET("ratings/rewards/{id}")
        suspend fun getReward(@Path("id") id: Int): BaseElberexBean<RewardItemDto, Any>
    }

    override fun getServiceClass() = RewardsRetrofit::class.java

    private fun <S> BaseElberexBean<S, Any>.checked(): S {
        errorChecker.checkError(this)
        return success
    }

    /**
     * A null user or category does not narrow the list.
     */
    suspend fun getRewards(userId: Int?, categoryId: Int?): List<Reward> =
        getRetrofitService().getRewards(userId, categoryId).checked().map { Reward(it.reward, it.category?.name) }

    suspend fun getReward(id: Int): Reward = getRetrofitService().getReward(id).checked().let { Reward(it.reward, it.category?.name) }
}
