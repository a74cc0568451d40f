package com.elberex.core.events

import android.os.Handler
import android.os.Looper
import javax.inject.Singleton

@Singleton
class AppEventBus {

    private val listeners = ArrayList<AppEventListener?>()
    private val handler = Handler(Looper.getMainLooper())

    fun addListener(listener: AppEventListener?) {
        listeners.add(listener)
    }

    fun removeListener(listener: AppEventListener?) {
        listeners.remove(listener)
    }

    /**
     * Listeners added or removed while the event is handed out take effect from the next event.
     */
    fun fireEvent(event: AppEvent) {
        ArrayList(listeners).forEach { it?.onEvent(event) }
    }

    fun fireEventOnUiThread(event: AppEvent) {
        handler.post { fireEvent(event) }
    }
}
