package com.elberex.core.new_support_services

import com.elberex.core.events.AppEventListener

/**
 * A module's listeners on the app's event bus and its count of new materials for the drawer.
 */
abstract class SupportEventListenersManager(val moduleId: Int) {

    open fun getModuleEventListener(): MutableList<AppEventListener> = mutableListOf()

    open fun recalculateNewMaterialsCount(): Int = 0
}
