package com.elberex.core.app

import android.content.Intent

/**
 * Starts the app's launcher activity anew, in a new task.
 */
class RestartIntent : Intent(
    BaseApp.getApplication().packageManager.getLaunchIntentForPackage(BaseApp.getApplication().packageName)
) {
    init {
        addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
    }
}
