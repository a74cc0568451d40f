/*
 * Provides the app's settings and shared services through its @Provides methods; a method's
 * arguments, such as the AuthStorage of okHttpClient, come from other providers. Most settings are
 * read from resources at each call, and two of them can be overridden by a system property. The
 * HTTP client adds the user's token to its requests. The platform's trust manager is passed into
 * the TLS context.
 */
package com.elberex.dependencies

import android.content.Context
import com.elberex.R
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.ElberexApiService
import com.elberex.core.screens.update_screen.services.UpdateContextInteractorService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.feather.Provides
import com.elberex.modules.ExitModuleDescription
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.ElberexService
import okhttp3.OkHttpClient
import com.elberex.downloadable.DownloadService
import com.elberex.downloadable.DownloadServiceBinder
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import javax.inject.Singleton

/**
 * The app's settings and shared services. The server's address and the united build can be set
 * by the system properties elberex.api.url and elberex.united, over the resource values.
 */
class AppDependencyContainer(private val context: Context) : DependencyContainer {

    @Provides
    fun context(): Context = context

    @Provides
    @AppContext
    fun appContext(): Context = context

    /**
     * A set elberex.api.url property takes the place of the config_api_url resource.
     */
    @Provides
    @BaseUrl
    fun baseUrl(): String = System.getProperty("elberex.api.url") ?: context.getString(R.string.config_api_url)

    @Provides
    @AppVersion
    fun appVersion(): String = ExitModuleDescription(context).version

    /**
     * Read from a resource, so its value can differ by device configuration.
     */
    @Provides
    @IsTablet
    fun isTablet(): Boolean = context.resources.getBoolean(R.bool.is_tablet)

    /** Whether a strict-mode test warns before it starts. */
    @Provides
    @TestStrictMode
    fun testStrictMode(): Boolean = context.resources.getBoolean(R.bool.test_strict_mode)

    /**
     * toBoolean is true only for "true", in any case. Any other set value, e.g. "yes", gives false
     * rather than falling back to the resource.
     */
    @Provides
    @IsUnitedBuild
    fun isUnitedBuild(): Boolean =
        System.getProperty("elberex.united")?.toBoolean() ?: context.resources.getBoolean(R.bool.is_united_build)

    @Provides
    @IsAppFromMarket
    fun isAppFromMarket(): Boolean = context.resources.getBoolean(R.bool.is_app_from_market)

    /**
     * Every request carries the signed-in user's token.
     */
    @Provides
    @Singleton
    fun okHttpClient(authStorage: AuthStorage): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // The token is read for each request, not when the client is built, so a later sign-in
            // or sign-out applies to the next call. With no token the request goes out unchanged.
            val token = authStorage.token
            chain.proceed(
                if (token == null) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }
        .build()

    /**
     * The ElberexService instance is handed out under the ElberexApiService type.
     */
    @Provides
    @Singleton
    fun elberexApiService(service: ElberexService): ElberexApiService = service

    @Provides
    fun updateContextInteractorService(networkStateProvider: NetworkStateProvider): UpdateContextInteractorService =
        UpdateContextInteractorService(networkStateProvider)

    /**
     * The platform's trust in servers' certificates, for the downloads.
     */
    @Provides
    @Singleton
    fun trustManager(): X509TrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()

    /**
     * Null key managers and a null random source leave those to the platform's defaults. Server
     * certificates are checked by the trust manager from trustManager().
     */
    @Provides
    @Singleton
    fun sslContext(trustManager: X509TrustManager): SSLContext =
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }

    /**
     * Hands out the binder held by DownloadService.
     */
    @Provides
    fun downloadServiceBinder(): DownloadServiceBinder = DownloadService.binder
}
