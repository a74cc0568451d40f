/*
 * Reports one location fix through a callback using Google Play services, and checks location
 * permissions. Each getLocation call stops the previous GmsLocationProvider and starts a new one
 * whose callback stores fixes in lastLocation. If a fix is already stored, the call answers from
 * it at once, clears it and stops the provider. Otherwise it asks the fused client for its last
 * known location and maps a mock or failed result to the callback's flags. The GPS enabled flag is
 * read once per call and passed through unchanged.
 */
package com.elberex.core.services.geolocation

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.elberex.core.app.BaseApp
import com.google.android.gms.location.LocationServices

import javax.inject.Singleton

@Singleton
class GmsGeoLocationService : LocationService {

    private val context =
        BaseApp.getApplication().assembly.getInstance(Context::class.java)

    private var gmsLocationProvider: GmsLocationProvider? = null
    /**
     * Set by the provider's callback, possibly after getLocation has returned, and cleared once
     * reported.
     */
    var lastLocation: Location? = null

    @SuppressLint("MissingPermission")
    override fun getLocation(callback: (latitude: Double?, longitude: Double?, error: Boolean, locationServiceEnabled: Boolean) -> Unit) {
        val fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context)
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked; network location being on does not count as enabled.
        val enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // connect() returns before onConnected runs, so the check below sees only a fix stored by
        // a provider from an earlier call, which is stopped before the new one starts.
        gmsLocationProvider?.disconnect()
        gmsLocationProvider = GmsLocationProvider {
            lastLocation = it
        }
        gmsLocationProvider?.connect()

        if (lastLocation != null) {
            // The error flag here is true only when the stored fix came from a mock provider.
            callback(
                lastLocation?.latitude,
                lastLocation?.longitude,
                lastLocation?.isFromMockProvider == true,
                enabled
            )
            // Clearing the fix and disconnecting stop further updates from replacing the reported
            // fix before the next call.
            lastLocation = null
            gmsLocationProvider?.disconnect()
        } else {
            fusedLocationProviderClient.lastLocation.addOnCompleteListener {
                // A failed task or a null result falls through to the last branch: no coordinates
                // and no error.
                if (it.isSuccessful && it.result?.isFromMockProvider == false) {
                    // Reached only with a non-null, non-mock result, so its coordinates are passed
                    // with error false.
                    callback(
                        if (it.isSuccessful && it.result != null) it.result?.latitude else null,
                        if (it.isSuccessful && it.result != null) it.result?.longitude else null,
                        false,
                        enabled
                    )
                } else if (it.isSuccessful && it.result?.isFromMockProvider == true) {
                    // A mocked location is reported without coordinates
                    callback(null, null, true, enabled)
                } else {
                    callback(null, null, false, enabled)
                }
            }
        }

    }

    override fun hasLocationPermission(): Boolean {
        val permissionAccessFineLocation = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val permissionAccessCoarseLocation = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Both fine and coarse permissions must be granted; either one alone gives false.
        return permissionAccessFineLocation == PackageManager.PERMISSION_GRANTED && permissionAccessCoarseLocation == PackageManager.PERMISSION_GRANTED
    }
}
