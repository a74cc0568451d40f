package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp

/**
 * Hands events on to the assembly's AnalyticTracker.
 */
class AnalyticManager {

    private val tracker by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    }

    fun sendAction(action: String, vararg attributes: Attribute) {
        tracker.sendAction(action, *attributes)
    }
}
