/*
 * On each OutOfMemory event, shows a long no-free-space notice through Notifier on the given view;
 * any other event does nothing.
 */
package com.elberex.event.listener

import android.view.View
import com.elberex.R
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.Notifier

/**
 * Tells the user that the device has no room left.
 */
class OutOfMemoryListener(private val view: View) : AppEventListener {

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.OutOfMemory) {
            Notifier.notify(view, R.string.common_no_free_space, Notifier.Length.LONG)
        }
    }
}
