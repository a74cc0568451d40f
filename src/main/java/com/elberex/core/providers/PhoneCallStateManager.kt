/*
 * Subscribes OnCallStateListener objects to call-state changes. Each one is wrapped in a
 * SimplePhoneStateListener registered with TelephonyManager, and the wrappers are kept so they can
 * be unregistered later.
 */
package com.elberex.core.providers

import android.content.Context
import android.content.pm.PackageManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneCallStateManager @Inject constructor(private val context: Context) {

    /**
     * On devices without telephony, addListener and removeListener return at once.
     */
    private val isAvailable = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    private val listeners = arrayListOf<SimplePhoneStateListener>()
    fun addListener(listener: OnCallStateListener) {
        if (!isAvailable) return
        SimplePhoneStateListener(listener).also {
            listeners.add(it)
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                .listen(it, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    fun removeListener(listener: OnCallStateListener) {
        if (!isAvailable) return
        // Finds the wrapper by the listener it wraps, stops it with LISTEN_NONE and drops only the
        // first match, so a listener added twice needs two removals.
        listeners.firstOrNull { it.hasListener(listener) }?.let {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                .listen(it, PhoneStateListener.LISTEN_NONE)
            listeners.remove(it)
        }
    }
}
