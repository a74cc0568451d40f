/*
 * On a Restart event, finishes the given activity and starts a RestartIntent from it; other events
 * are ignored.
 */
package com.elberex.event.listener

import android.app.Activity
import com.elberex.core.app.RestartIntent
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents

/**
 * Closes the activity and starts the app anew.
 */
class RestartListener(private val activity: Activity) : AppEventListener {

    override fun onEvent(event: AppEvent) {
        if (event !is CoreEvents.Restart) return
        activity.finish()
        // The activity is still used as the context for this start after finish has been called on
        // it.
        activity.startActivity(RestartIntent())
    }
}
