/*
 * Subscribes to high-accuracy updates from the Huawei fused location client and passes fixes to
 * the constructor's callback. connect() registers a fresh LocationCallback and remembers it;
 * disconnect() removes that remembered callback and forgets it.
 */
package com.elberex.core.services.geolocation

import android.content.Context
import android.location.Location

import com.elberex.core.app.BaseApp
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices

import javax.inject.Singleton

@Singleton
class HmsLocationProvider(val locationCallback: ((location: Location) -> Unit)) :
    LocationProvider {
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
    private var registeredCallback: LocationCallback? = null

    /**
     * Each call registers a new callback; disconnect() removes the last one registered.
     */
    override fun connect() {
        val mLocationRequest = LocationRequest.create()
        // Updates arrive about every 10 seconds (10 * 1000 ms) and are accepted as often as every
        // second.
        mLocationRequest.interval = 10 * 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        val mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // From each result only the first non-null location is passed on; a null result,
                // or one holding only nulls, delivers nothing.
                if (locationResult == null) return
                for (location in locationResult.locations) {
                    if (location != null) {
                        locationCallback.invoke(location)
                        break
                    }
                }
            }
        }
        LocationServices.getFusedLocationProviderClient(context)
            .requestLocationUpdates(mLocationRequest, mLocationCallback, null)
        registeredCallback = mLocationCallback
    }

    fun disconnect() {
        registeredCallback?.let { LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(it) }
        // Clearing the reference makes a second disconnect() do nothing.
        registeredCallback = null
    }
}
