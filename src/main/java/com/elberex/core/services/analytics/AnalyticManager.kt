package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage

/**
 * Hands events on to the assembly's AnalyticTracker, only while a user is signed in: the trackers
 * identify the user.
 */
class AnalyticManager {

    private val tracker by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    }
    private val userStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    fun sendAction(action: String, vararg attributes: Attribute) {
        if (userStorage.isLoggedIn) tracker.sendAction(action, *attributes)
    }
}
