package com.elberex.core.new_support_services

import com.elberex.core.services.repository.CompoundRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What a module's support services hand the app: its reminders of new materials, its listeners
 * and the repository that syncs it.
 */
@Singleton
class SupportServicesStore @Inject constructor() {

    private val reminders = HashMap<Int, Reminder>()

    fun getReminder(moduleId: Int): Reminder? = reminders[moduleId]

    fun setReminder(moduleId: Int, reminder: Reminder) {
        reminders[moduleId] = reminder
    }

    private val repositories = HashMap<Int, CompoundRepository<*>>()

    fun getRepository(moduleId: Int): CompoundRepository<*>? = repositories[moduleId]

    fun setRepository(moduleId: Int, repository: CompoundRepository<*>) {
        repositories[moduleId] = repository
    }

    private val eventListenersManagers = HashMap<Int, SupportEventListenersManager>()

    fun getEventListenersManager(moduleId: Int): SupportEventListenersManager? = eventListenersManagers[moduleId]

    fun setEventListenersManager(moduleId: Int, manager: SupportEventListenersManager) {
        eventListenersManagers[moduleId] = manager
    }

    /**
     * A module's materials to remind of, each by its reminder type and id.
     */
    class Reminder(private val objects: List<ReminderObject>) {

        fun getObjectForType(type: String, id: Int): ReminderObject? =
            objects.firstOrNull { it.type == type && it.id == id }
    }

    /**
     * A material to remind of: its link in the app and its title.
     */
    class ReminderObject(val type: String, val id: Int, val url: String, val title: String)
}
