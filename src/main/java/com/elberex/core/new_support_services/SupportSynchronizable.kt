package com.elberex.core.new_support_services

import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

/**
 * Brings a module's data up to date when the app syncs, and names what it downloads ahead.
 */
abstract class SupportSynchronizable(val moduleId: Int) {

    abstract fun syncData(listener: UpdateListener)

    abstract fun getDataForPreload(): List<Downloadable>
}
