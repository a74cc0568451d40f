/*
 * Obtains a location from the Google Play services fused location API through a GoogleApiClient
 * and hands each fix to the constructor's callback. connect() starts an asynchronous connection.
 * Once connected, onConnected delivers the cached last location if there is one; otherwise it
 * subscribes for high-accuracy updates, each of which reaches the callback through
 * onLocationChanged. disconnect() ends both the subscription and the connection.
 */
package com.elberex.core.services.geolocation

import android.content.Context
import android.location.Location
import android.os.Bundle

import com.elberex.core.app.BaseApp
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

import javax.inject.Singleton

@Singleton
class GmsLocationProvider(val locationCallback: ((location: Location) -> Unit)) :
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener, LocationProvider {

    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * Updates are requested about every 10 seconds (10 * 1000 ms) and accepted as often as every
     * second.
     */
    private val locationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10 * 1000)
        .setFastestInterval(1000)

    /**
     * The client is built at construction, registering this instance for connection events and for
     * the location API.
     */
    private val googleApiClient = GoogleApiClient.Builder(context)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API).build()

    override fun connect() {
        googleApiClient.connect()
    }

    override fun onConnected(bundle: Bundle?) {
        // A cached fix ends the work here without any update subscription, so disconnect() then
        // has no updates to remove.
        val lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
        if (lastLocation == null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient,
                locationRequest,
                this
            )
        } else {
            locationCallback.invoke(lastLocation)
        }

    }

    override fun onConnectionSuspended(cause: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onLocationChanged(location: Location) {
        locationCallback.invoke(location)
    }

    /**
     * Updates are removed only while the client is connected, and before it disconnects; a
     * connection still under way is cancelled.
     */
    fun disconnect() {
        if (googleApiClient.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
        }
        googleApiClient.disconnect()
    }
}
