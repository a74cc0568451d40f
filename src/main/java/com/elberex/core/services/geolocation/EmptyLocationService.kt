/*
 * A LocationService that never invokes the location callback and always reports permission as
 * missing.
 */
package com.elberex.core.services.geolocation

class EmptyLocationService : LocationService {

    override fun getLocation(callback: (latitude: Double?, longitude: Double?, error: Boolean, locationServiceEnabled: Boolean) -> Unit) {

    }

    override fun hasLocationPermission() = false
}
