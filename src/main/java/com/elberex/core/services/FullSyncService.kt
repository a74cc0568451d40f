package com.elberex.core.services

import com.elberex.core.services.synchronization.UpdateListener
import javax.inject.Singleton

/**
 * Tells its listeners when a sync of the modules' data has ended.
 */
@Singleton
class FullSyncService {

    private val listeners = ArrayList<UpdateListener>()

    fun addListener(listener: UpdateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: UpdateListener) {
        listeners.remove(listener)
    }

    fun onEndUpdate() {
        ArrayList(listeners).forEach { it.onEndUpdate() }
    }
}
