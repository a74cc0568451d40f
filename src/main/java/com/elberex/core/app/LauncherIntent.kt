package com.elberex.core.app

import android.content.Intent
import android.net.Uri

/**
 * Brings the app's launcher activity up (in its task) to open the link; no link just opens the app.
 */
class LauncherIntent(url: String?) : Intent(
    BaseApp.getApplication().packageManager.getLaunchIntentForPackage(BaseApp.getApplication().packageName)
) {
    init {
        if (!url.isNullOrEmpty()) data = Uri.parse(url)
        addFlags(FLAG_ACTIVITY_NEW_TASK)
    }
}
