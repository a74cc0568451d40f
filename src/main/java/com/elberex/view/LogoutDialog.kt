/*
 * The dialog shows as soon as the object is built. Confirming fires a Logout event on the app
 * event bus, and cancelling only closes it.
 */
package com.elberex.view

import android.app.Activity
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Asks whether to sign out, and signs out on yes.
 */
class LogoutDialog(activity: Activity) {

    init {
        MaterialAlertDialogBuilder(activity)
            .setMessage(R.string.common_want_to_logout_text)
            .setPositiveButton(R.string.common_exit_button) { _, _ ->
                BaseApp.getApplication().appEventBus.fireEvent(CoreEvents.Logout())
            }
            .setNegativeButton(R.string.common_cancel_button, null)
            .show()
    }
}
