/*
 * Wraps the server's messages endpoints: admin messages and their comments, the news feed with its
 * comments, and support letters. Each public suspend method gets the Retrofit proxy from
 * getRetrofitService(), makes one call and passes the response through checked(). checked() hands
 * the response to ErrorChecker before returning its payload. Request bodies come from the json
 * builder. Most carry a single "text" field, but the support letter also carries "subject".
 * getServiceClass() binds the Retrofit interface to the base class, which receives the base URL,
 * HTTP client and event bus given to the constructor. The class is annotated as a singleton, so
 * injected users share one instance.
 */
package com.elberex.message_chat.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.message.MessageBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.message_chat.data.api.CommentBean
import com.elberex.message_chat.data.api.NewsBean
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The admin channel's messages, the news feed with its comments and the letters to support.
 * Every call throws a CodeException when the server answers with an error.
 */
@Singleton
class MessagesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<MessagesApiService.MessagesRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Retrofit builds the implementation of this interface. Each method returns a BaseElberexBean
     * envelope, which the public wrappers below unpack with checked().
     */
    interface MessagesRetrofit {

        @GET("messages")
        suspend fun getMessages(): BaseElberexBean<List<MessageBean>, Any>

        /**
         * The same path serves reading (GET) and adding (POST) comments on an admin message. Feed
         * comments follow the same pattern under messages/feed/{id}/comments.
         */
        @GET("messages/{id}/comments")
        suspend fun getMessageComments(@Path("id") id: Int): BaseElberexBean<List<CommentBean>, Any>

        @POST("messages/{id}/comments")
        suspend fun sendMessageComment(@Path("id") id: Int, @Body json: JsonObject): BaseElberexBean<CommentBean, Any>

        @GET("messages/feed")
        suspend fun getFeed(): BaseElberexBean<List<NewsBean>, Any>

        @GET("messages/feed/{id}")
        suspend fun getNews(@Path("id") id: Int): BaseElberexBean<NewsBean, Any>

        @POST("messages/feed")
        suspend fun createNews(@Body json: JsonObject): BaseElberexBean<NewsBean, Any>

        /**
         * Updating a post is a POST to the post's own id, while createNews posts to the collection
         * path instead.
         */
        @POST("messages/feed/{id}")
        suspend fun updateNews(@Path("id") id: Int, @Body json: JsonObject): BaseElberexBean<NewsBean, Any>

        @GET("messages/feed/{id}/comments")
        suspend fun getNewsComments(@Path("id") id: Int): BaseElberexBean<List<CommentBean>, Any>

        @POST("messages/feed/{id}/comments")
        suspend fun sendNewsComment(@Path("id") id: Int, @Body json: JsonObject): BaseElberexBean<CommentBean, Any>

        @POST("messages/support")
        suspend fun sendSupportMessage(@Body json: JsonObject): BaseElberexBean<Int, Any>
    }

    override fun getServiceClass() = MessagesRetrofit::class.java

    /**
     * The error check runs before success is read, so a server error surfaces as the checker's
     * exception rather than as a returned payload.
     */
    private fun <S> BaseElberexBean<S, Any>.checked(): S {
        errorChecker.checkError(this)
        return success
    }

    suspend fun getMessages(): List<MessageBean> = getRetrofitService().getMessages().checked()

    suspend fun getMessageComments(id: Int): List<CommentBean> = getRetrofitService().getMessageComments(id).checked()

    suspend fun sendMessageComment(id: Int, text: String): CommentBean =
        getRetrofitService().sendMessageComment(id, json { "text" to text }).checked()

    suspend fun getFeed(): List<NewsBean> = getRetrofitService().getFeed().checked()

    suspend fun getNews(id: Int): NewsBean = getRetrofitService().getNews(id).checked()

    /**
     * A null id creates a new post.
     */
    suspend fun saveNews(id: Int?, text: String): NewsBean {
        // Both branches send the same body and differ only in the endpoint. For example,
        // saveNews(null, "Hi") posts to messages/feed, while saveNews(5, "Hi") posts to
        // messages/feed/5.
        val body = json { "text" to text }
        return (if (id == null) getRetrofitService().createNews(body) else getRetrofitService().updateNews(id, body)).checked()
    }

    suspend fun getNewsComments(id: Int): List<CommentBean> = getRetrofitService().getNewsComments(id).checked()

    suspend fun sendNewsComment(id: Int, text: String): CommentBean =
        getRetrofitService().sendNewsComment(id, json { "text" to text }).checked()

    /**
     * The body carries two fields, subject and text, built inside one json block.
     */
    suspend fun sendSupportMessage(subject: String, text: String): Int =
        getRetrofitService().sendSupportMessage(json {
            "subject" to subject
            "text" to text
        }).checked()
}
