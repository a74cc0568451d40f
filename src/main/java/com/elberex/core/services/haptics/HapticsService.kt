package com.elberex.core.services.haptics

import android.view.HapticFeedbackConstants
import android.view.View
import javax.inject.Inject

/**
 * A short vibration in answer to a touch, as the system's haptics setting allows.
 */
class HapticsService @Inject constructor() {

    fun trigger(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
