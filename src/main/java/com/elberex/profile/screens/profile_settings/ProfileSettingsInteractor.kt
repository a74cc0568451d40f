/*
 * Supplies the profile settings screen. It reads the user's name and login from local storage and
 * reports the network state. It gets the avatar address through a full profile fetch, uploads a
 * new avatar, and downloads the current avatar into a cache file so it can be cropped again. The
 * biometric and haptics settings are exposed directly for the presenter to read and toggle.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.core.data.user.UserStorage
import com.elberex.core.screens.biometric.BiometricSettings
import com.elberex.core.services.haptics.HapticsSettings
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.profile.services.ProfileApiService
import com.elberex.screens.types.base.interactor.Interactor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import javax.inject.Inject

class ProfileSettingsInteractor @Inject constructor(
    private val userStorage: UserStorage,
    private val profileApi: ProfileApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val okHttpClient: OkHttpClient,
    val biometricSettings: BiometricSettings,
    val hapticsSettings: HapticsSettings,
) : Interactor() {

    /**
     * Read from storage on each access; a null first name becomes an empty string.
     */
    val name: String
        get() = userStorage.getUser().firstName.orEmpty()

    val login: String
        get() = userStorage.getUser().login.orEmpty()

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    /**
     * Fetches the whole profile, so the form answers and manager are stored locally as a side
     * effect of ProfileApiService.getUserProfile.
     */
    suspend fun getAvatarUrl(): String? = profileApi.getUserProfile().success.avatar

    suspend fun uploadAvatar(path: String): String = profileApi.uploadAvatar(File(path))

    /**
     * The current avatar as a file of the cache, to crop it again.
     */
    suspend fun downloadAvatar(url: String, cacheDir: File): String = withContext(Dispatchers.IO) {
        // The timestamp gives each download its own name, so earlier cached copies are not
        // overwritten.
        val file = File(cacheDir, "avatar_" + System.currentTimeMillis() + ".jpg")
        // execute blocks, hence the IO dispatcher; use closes the response and the stream even
        // when the copy throws.
        okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
        }
        file.absolutePath
    }
}
