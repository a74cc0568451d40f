/*
 * Shows a maintenance alert in the given activity whenever a Maintenance event arrives; other
 * events are ignored.
 */
package com.elberex.event.listener

import android.app.Activity
import com.elberex.R
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Tells the user that the server is down for maintenance.
 */
class MaintenanceListener(private val activity: Activity) : AppEventListener {

    override fun onEvent(event: AppEvent) {
        if (event !is CoreEvents.Maintenance) return
        // A null click handler lets OK simply close the dialog with nothing else following.
        MaterialAlertDialogBuilder(activity)
            .setMessage(R.string.common_maintenance_alert_text)
            .setPositiveButton(R.string.common_ok_text_caps, null)
            .show()
    }
}
