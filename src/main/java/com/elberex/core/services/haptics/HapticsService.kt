package com.elberex.core.services.haptics

import android.view.HapticFeedbackConstants
import android.view.View
import com.elberex.core.app.BaseApp
import javax.inject.Inject

/**
 * A short vibration in answer to a touch, as the system's haptics setting allows.
 */
class HapticsService @Inject constructor() {

    private val settings by lazy { BaseApp.getApplication().assembly.getInstance(HapticsSettings::class.java) }

    /**
     * Nothing when the user turned the app's haptics off.
     */
    fun trigger(view: View) {
        if (!settings.isEnabled) return
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
