package com.elberex.results.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A KPI of the user for a period: the plan, the fact reached and the completion in percent.
 */
class KpiDto(val id: Int, val name: String, val period: String, val plan: Double, val fact: Double, val completion: Int)

/**
 * The signed-in user's KPIs. Every call throws a CodeException when the server answers with an
 * error.
 */
@Singleton
class ResultsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<ResultsApiService.ResultsRetrofit>(baseUrl, okHttpClient, eventBus) {

    interface ResultsRetrofit {

        @GET("results/kpi")
        suspend fun getKpis(): BaseElberexBean<List<KpiDto>, Any>

        @GET("results/kpi/{id}")
        suspend fun getKpi(@Path("id") id: Int): BaseElberexBean<KpiDto, Any>
    }

    override fun getServiceClass() = ResultsRetrofit::class.java

    suspend fun getKpis(): List<KpiDto> = getRetrofitService().getKpis().also(errorChecker::checkError).success

    suspend fun getKpi(id: Int): KpiDto = getRetrofitService().getKpi(id).also(errorChecker::checkError).success
}
