/*
 * Listens on the app event bus. On an access-denied event it shows a dialog over the given
 * activity, and tapping OK fires a logout event, so signing out waits for the user's
 * acknowledgement.
 */
package com.elberex.event.listener

import android.app.Activity
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * When the server no longer accepts the user, says so and signs out.
 */
class AccessDeniedListener(private val activity: Activity) : AppEventListener {

    override fun onEvent(event: AppEvent) {
        // Every other event is ignored.
        if (event !is CoreEvents.AccessDenied) return
        MaterialAlertDialogBuilder(activity)
            .setMessage(R.string.common_access_denied_alert_text)
            .setPositiveButton(R.string.common_ok_text_caps) { _, _ ->
                BaseApp.getApplication().appEventBus.fireEvent(CoreEvents.Logout())
            }
            .show()
    }
}
