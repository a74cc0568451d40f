/*
 * Calls the profile endpoints through a Retrofit interface, which the base service builds from the
 * injected base URL and client. Each public call fetches a bean, passes it to ErrorChecker, and
 * then uses its success payload. The profile fetch also saves the form answers and manager under
 * the current user's id; the avatar upload returns only the new address. As a singleton, it is one
 * instance shared by every screen that injects it.
 */
package com.elberex.profile.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.beans.FormAnswer
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserGroup
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.annotations.SerializedName
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's profile on the server: groups, form answers, manager and avatar.
 */
class UserProfileDto(
    val avatar: String?,
    val groups: List<UserGroup>,
    @SerializedName("form_answers") val formAnswers: List<FormAnswer>?,
    val chief: ProfileDataBean.Chief?,
)

class AvatarDto(val avatar: String)

@Singleton
class ProfileApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker,
    private val profileDataProvider: ProfileDataProvider,
    private val userStorage: UserStorage,
) : RetrofitInteractorService<ProfileApiService.ProfileRetrofit>(baseUrl, okHttpClient, eventBus) {

    interface ProfileRetrofit {

        @GET("profile")
        suspend fun getUserProfile(): BaseElberexBean<UserProfileDto, Any>

        @Multipart
        @POST("profile/avatar")
        suspend fun uploadAvatar(@Part file: MultipartBody.Part): BaseElberexBean<AvatarDto, Any>
    }

    /**
     * Tells the base service which Retrofit interface to build.
     */
    override fun getServiceClass() = ProfileRetrofit::class.java

    /**
     * The profile; its form answers and manager are kept on the device for the offline profile.
     */
    suspend fun getUserProfile(): BaseElberexBean<UserProfileDto, Any> {
        val response = getRetrofitService().getUserProfile()
        // Runs before success is read, so if the check throws, the stored profile is left
        // untouched.
        errorChecker.checkError(response)
        response.success.let {
            // Keyed by the current user's id; formAnswers and chief are saved even when they are
            // null.
            profileDataProvider.saveObject(userStorage.getUser().id, ProfileDataBean(it.formAnswers, it.chief))
        }
        return response
    }

    /**
     * Sends the picture as the user's avatar; gives the avatar's new address.
     */
    suspend fun uploadAvatar(file: File): String {
        // The form field is named file and the part is labelled image/jpeg whatever the file
        // really holds; the local file name is sent as it is.
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
        val response = getRetrofitService().uploadAvatar(part)
        errorChecker.checkError(response)
        // Only the new address is returned; the rest of the bean is dropped.
        return response.success.avatar
    }
}
