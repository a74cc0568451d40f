/*
 * Reports one location fix through a callback using Huawei Mobile Services, and checks location
 * permissions. Each getLocation call replaces the previous HmsLocationProvider with a new one
 * whose updates are stored in lastLocation. If a fix is already stored, the call answers from it
 * at once, clears it and stops the provider; otherwise it answers from the fused client's last
 * known location. Unlike the Google variant, the error flag always comes from FakeLocationChecker
 * rather than from the fix itself, and coordinates are passed even when that flag is set.
 */
package com.elberex.core.services.geolocation

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

import androidx.core.app.ActivityCompat

import com.elberex.core.app.BaseApp
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationServices

import javax.inject.Singleton

@Singleton
class HmsGeoLocationService : LocationService {

    private val context =
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    /**
     * Its result is the callback's error flag in every branch, whichever fix is reported.
     */
    private val fakeLocationChecker =
        BaseApp.getApplication().assembly.getInstance(FakeLocationChecker::class.java)
    private var hmsLocationProvider: HmsLocationProvider? = null
    var lastLocation: Location? = null

    @SuppressLint("MissingPermission")
    override fun getLocation(callback: (latitude: Double?, longitude: Double?, error: Boolean, locationServiceEnabled: Boolean) -> Unit) {

        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider decides the enabled flag passed to the callback.
        val enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val fusedLocationProviderClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context)
        // A new provider is started on every call, after the one from the previous call is
        // stopped; its updates keep overwriting lastLocation.
        hmsLocationProvider?.disconnect()
        hmsLocationProvider = HmsLocationProvider {
            lastLocation = it
        }
        hmsLocationProvider?.connect()

        // A stored fix is reported once and then cleared, so a later call takes this branch only
        // after a new update has arrived.
        if (lastLocation != null) {
            callback(
                lastLocation?.latitude,
                lastLocation?.longitude,
                fakeLocationChecker.isFromMockProvider(),
                enabled
            )
            lastLocation = null
            hmsLocationProvider?.disconnect()
        } else {
            // A null fix or a failure passes null coordinates.
            fusedLocationProviderClient.lastLocation.addOnSuccessListener {
                callback(
                    it?.latitude,
                    it?.longitude,
                    fakeLocationChecker.isFromMockProvider(),
                    enabled
                )
            }.addOnFailureListener {
                callback(null, null, fakeLocationChecker.isFromMockProvider(), enabled)
            }
        }
    }

    override fun hasLocationPermission(): Boolean {
        val permissionAccessFineLocation =
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        val permissionAccessCoarseLocation = ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Both fine and coarse permissions must be granted.
        return permissionAccessFineLocation == PackageManager.PERMISSION_GRANTED && permissionAccessCoarseLocation == PackageManager.PERMISSION_GRANTED
    }


}
