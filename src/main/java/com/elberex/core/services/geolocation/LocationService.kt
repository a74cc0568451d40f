package com.elberex.core.services.geolocation

interface LocationService {

    /**
     * Hands the coordinates, whether the fix is fake, and whether location is enabled to callback.
     */
    fun getLocation(callback: (latitude: Double?, longitude: Double?, error: Boolean, locationServiceEnabled: Boolean) -> Unit)

    fun hasLocationPermission(): Boolean
}
