package com.elberex.core.providers

/**
 * Hears the phone start ringing and go idle again.
 */
interface OnCallStateListener {

    fun onCallStateIdle()

    fun onCallStateRinging()
}
