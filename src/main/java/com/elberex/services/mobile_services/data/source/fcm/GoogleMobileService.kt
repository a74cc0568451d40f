/*
 * Google Play services backend. It reports whether Play services can be used, links crash reports
 * to the stored user, fetches the Firebase push token and supplies Firebase tracking and Google
 * location services.
 */
package com.elberex.services.mobile_services.data.source.fcm

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.geolocation.GmsGeoLocationService
import com.elberex.services.mobile_services.data.source.MobileService
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId

import kotlinx.coroutines.CompletableDeferred

internal class GoogleMobileService(
    val context: Context
) : MobileService {

    companion object{
        const val NAME = "gms"
    }

    /**
     * Devices whose Play services are updating or need an update still count as available, so they
     * are not passed on to the Huawei or fallback source.
     */
    private val availableStatuses = arrayOf(ConnectionResult.SUCCESS, ConnectionResult.SERVICE_UPDATING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)

    override fun initialize() {

        val user = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).getUser()
        if(user != null) {
            try {
                FirebaseCrashlytics.getInstance().setUserId(user.id.toString())
            }
            catch (e: Exception){
                // Crashlytics errors are printed and swallowed, so initialization goes on without
                // a crash-report user id.
                e.printStackTrace()
            }
        }
    }

    override fun isAvailable(): Boolean =
        availableStatuses.contains(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context))

    override suspend fun getPushToken(): String {
        // Turns the callback-based Task into a suspend call: the listeners complete the deferred,
        // and await returns the token or rethrows the failure.
        val deferred = CompletableDeferred<String>()
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener {
                deferred.complete(it.token)
            }.addOnFailureListener {
                deferred.completeExceptionally(it)
            }
        return deferred.await()
    }

    /**
     * Each call builds a new tracker instead of reusing one.
     */
    override fun getTracker(): FirebaseAnalyticTracker = FirebaseAnalyticTracker()

    override fun getLocationService(): GmsGeoLocationService = GmsGeoLocationService()

    override fun getName(): String = NAME
}
