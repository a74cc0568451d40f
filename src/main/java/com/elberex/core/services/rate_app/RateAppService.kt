package com.elberex.core.services.rate_app

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the moments that speak against asking the user to rate the app.
 */
@Singleton
class RateAppService @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE)

    /**
     * The time, in milliseconds, of the last negative moment; 0 while there was none.
     */
    val lastNegativeEventTime: Long
        get() = preferences.getLong(KEY_LAST_NEGATIVE_EVENT, 0L)

    /**
     * A negative moment, e.g. a failed test or a forced update.
     */
    fun onNegativeEvent() {
        preferences.edit().putLong(KEY_LAST_NEGATIVE_EVENT, System.currentTimeMillis()).apply()
    }

    private companion object {
        const val KEY_LAST_NEGATIVE_EVENT = "last_negative_event"
    }
}
