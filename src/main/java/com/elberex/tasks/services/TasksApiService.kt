/*
 * Wraps the task endpoints of a Retrofit API in suspend functions that build JSON bodies and
 * multipart uploads and return the server's response beans. The nested TasksRetrofit interface
 * declares the HTTP calls. The outer class gives that interface to its base class through
 * getServiceClass, then reaches the built proxy with getRetrofitService on every request. Only the
 * two page loaders pass their response to errorChecker. The other calls return the bean as
 * received, except sendAnswers, which reshapes its error log into a list of answer ids.
 */
package com.elberex.tasks.services

import android.net.Uri
import android.webkit.MimeTypeMap
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.FileUtils
import com.elberex.core.utils.json
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.data.api.response.AnswersResponse
import com.elberex.tasks.data.api.response.FileUploadResponse
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TasksResponse
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.data.api.response.TimeResponse
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import java.io.FileInputStream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The class keeps only errorChecker for itself; the URL, client and event bus go straight to the
 * base class.
 */
@Singleton
class TasksApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<TasksApiService.TasksRetrofit>(
    baseUrl,
    okHttpClient,
    eventBus
) {

    interface TasksRetrofit {

        /**
         * Callers that pass only a page get the default of 20 items per page.
         */
        @GET("tasks")
        suspend fun getTasksByPage(
            @Query("page") page: Int,
            @Query("per-page") perPage: Int = 20
        ): TasksResponse

        @GET("tasks/{id}")
        suspend fun getTaskById(@Path("id") id: Int): BaseElberexBean<TaskResponseDto, Any>

        @GET("tasks/answers")
        suspend fun getAnswersByPage(
            @Query("page") page: Int,
            @Query("per-page") perPage: Int = 20
        ): AnswersResponse

        @POST("tasks/{task_id}/answers/{field_id}/validate")
        suspend fun validateField(
            @Path("task_id") taskId: Int,
            @Path("field_id") fieldId: Int,
            @Body json: JsonObject
        ): BaseElberexBean<Int, Any>

        @POST("tasks/{task_id}/answers")
        suspend fun sendAnswers(
            @Path("task_id") id: Int,
            @Body json: JsonObject
        ): BaseElberexBean<TaskResponseDto, Map<String, Any>>

        @POST("tasks/clear-is-new")
        suspend fun clearIsNew(
            @Body json: JsonObject
        ): BaseElberexBean<Int, Any>

        @POST("tasks/answers/statuses/clear-is-new")
        suspend fun clearIsNewAnswersStatuses(
            @Body json: JsonObject
        ): BaseElberexBean<Int, Any>

        @GET("tasks/answers/{answer_id}")
        suspend fun getAnswersDetails(
            @Path("answer_id") id: Int
        ): BaseElberexBean<AnswerDetailResponse, Any>

        @Multipart
        @POST("file/upload")
        suspend fun fileUpload(
            @Part fileData: List<MultipartBody.Part>
        ): BaseElberexBean<FileUploadResponse, Any>

        @GET("time")
        suspend fun getTimeInMillis(): BaseElberexBean<TimeResponse, Any>
    }

    /**
     * The base class builds from this interface the proxy that getRetrofitService returns.
     */
    override fun getServiceClass() = TasksRetrofit::class.java

    /**
     * Passes the response to errorChecker before handing it back to the caller.
     */
    suspend fun getTasksByPage(page: Int): TasksResponse {
        val response = getRetrofitService().getTasksByPage(page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * This call returns the bean without passing it to errorChecker, so the caller must read its
     * success and error fields itself.
     */
    suspend fun getTaskById(id: Int) = getRetrofitService().getTaskById(id)

    suspend fun getAnswersByPage(page: Int): AnswersResponse {
        val response = getRetrofitService().getAnswersByPage(page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Both value and comment go into the body; comment defaults to null and is passed to the json
     * builder unchanged.
     */
    suspend fun validateField(
        taskId: Int,
        fieldId: Int,
        value: String,
        comment: String? = null
    ) =
        getRetrofitService().validateField(
            taskId,
            fieldId,
            json {
                "value" to value
                "comment" to comment
            }
        )

    suspend fun sendAnswers(
        id: Int,
        fields: Map<Int, Answer>,
        timeAndLocationRequestPart: TimeAndLocationRequestPart?
    ): BaseElberexBean<TaskResponseDto, List<Int>> {
        // The answers map is keyed by field id, and time_and_location may be null.
        val response = getRetrofitService().sendAnswers(id, json {
            "answers" to fields
            "time_and_location" to timeAndLocationRequestPart
        })

        // The server's error log is an untyped map, and this rebuilds it as a list of answer ids.
        // Gson parses untyped JSON numbers as Double, which is why each id is cast to Double and
        // then truncated to an Int. For example, a log of
        // {"answers":[{"id":3.0},{"foo":1},{"id":7.0}]} becomes [3, 7]. If the log is not a map or
        // has no answers list, log is null.
        return BaseElberexBean(
            response.success,
            response.error?.let {
                ErrorBean<List<Int>>().apply {
                    code = it.code
                    message = it.message
                    // Collect answer ids from the "answers" entry of the error log
                    log = (it.log as? Map<*, *>)
                        ?.get("answers")
                        ?.let { (it as? List<*>) }
                        ?.mapNotNull { (it as? Map<*, *>)?.get("id") }
                        ?.mapNotNull { (it as? Double)?.toInt() }
                }
            }
        )
    }

    suspend fun clearIsNew(id: Int) = getRetrofitService().clearIsNew(json {
        "id" to id
    })

    /**
     * The endpoint takes a list of ids, so the single id is wrapped in a one-element list.
     */
    suspend fun clearIsNewAnswers(id: Int) = getRetrofitService().clearIsNewAnswersStatuses(json {
        "answer_ids" to listOf(id)
    })

    suspend fun getAnswersDetails(id: Int) = getRetrofitService().getAnswersDetails(id)

    /**
     * Here value is a URI string for the content to upload, and id is sent as the owner_id form
     * field.
     */
    suspend fun uploadFile(
        id: Int,
        value: String,
        listener: UploadProgressRequestBody.ProgressListener
    ): BaseElberexBean<FileUploadResponse, Any> {
        val parts = mutableListOf<MultipartBody.Part>()
        val context = BaseApp.getApplication()
        val resolver = context.contentResolver
        val uri = Uri.parse(value)
        // The resolved file serves as the stream fallback below and supplies the extension used
        // for the MIME type.
        val file = FileUtils.getFile(context, uri)
        // Reads through the content resolver, falling back to the file itself when that fails
        val inputStream: FileInputStream = withContext(Dispatchers.IO) {
            try {
                resolver.openAssetFileDescriptor(uri, "r")?.createInputStream() ?: throw NullPointerException()
            } catch (e: Throwable) {
                FileInputStream(file)
            }
        }
        // For a URI ending in photo.jpg, the name becomes .jpg, which is then transliterated.
        val name = uri
            .toString()
            .let {
                // Keeps the part of the URI from its last dot onward; without a dot nothing.
                it.substring(it.lastIndexOf(".").takeIf { dot -> dot >= 0 } ?: it.length)
            }
            .let { Transliterate.transliterate(it) }
        // An unknown extension yields an empty string, which toMediaTypeOrNull turns into null, so
        // the part then carries no content type.
        val mimeType = MimeTypeMap
            .getSingleton()
            .getMimeTypeFromExtension(file.extension)
            ?: ""
        // The file goes in a part named file, and its body reports upload progress to the listener
        // as the stream is read.
        val fileToUpload = MultipartBody
            .Part
            .createFormData(
                "file",
                name,
                UploadProgressRequestBody(
                    mimeType.toMediaTypeOrNull(),
                    inputStream,
                    listener
                )
            )
        val ownerIdField = MultipartBody
            .Part
            .createFormData("owner_id", id.toString())

        // The file part is added before the owner_id field, and the list is sent in that order.
        parts.add(fileToUpload)
        parts.add(ownerIdField)

        return getRetrofitService().fileUpload(parts)
    }

    suspend fun getTimeInMillis() = getRetrofitService().getTimeInMillis()

}
