package com.elberex.core.services.network

/**
 * Hears the device gain or lose its network connection.
 */
interface NetworkStateListener {

    fun onNetworkStateChanged(isConnected: Boolean)
}
