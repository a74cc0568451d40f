/*
 * Adapts the platform call-state callback to OnCallStateListener, reporting only idle and ringing
 * transitions.
 */
package com.elberex.core.providers

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager.CALL_STATE_IDLE
import android.telephony.TelephonyManager.CALL_STATE_RINGING

class SimplePhoneStateListener(private val listener: OnCallStateListener) : PhoneStateListener() {

    private var oldState = CALL_STATE_IDLE

    @Deprecated("Deprecated in Java")
    override fun onCallStateChanged(state: Int, incomingNumber: String?) {
        // Repeated states are ignored. Because oldState starts at IDLE, an initial idle report
        // fires nothing, and OFFHOOK only updates oldState, so RINGING, OFFHOOK, IDLE fires
        // ringing and then idle.
        if (oldState == state) return
        oldState = state
        when (state) {
            CALL_STATE_IDLE -> {
                listener.onCallStateIdle()
            }
            CALL_STATE_RINGING -> {
                listener.onCallStateRinging()
            }
        }
    }

    fun hasListener(listener: OnCallStateListener): Boolean {
        return this.listener == listener
    }
}
