package com.elberex.core.services.geolocation

/**
 * Starts location updates when connected.
 */
interface LocationProvider {

    fun connect()
}
