package com.elberex.core.services.haptics

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the app answers touches with haptics (on unless the user turned it off), kept across
 * starts.
 */
@Singleton
class HapticsSettings @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("haptics_settings", Context.MODE_PRIVATE)

    var isEnabled: Boolean
        get() = preferences.getBoolean("enabled", true)
        set(value) = preferences.edit().putBoolean("enabled", value).apply()
}
