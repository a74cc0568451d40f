/*
 * Holds the two repositories for a module's programs. One fetches when each program last changed
 * on the server. The other takes those times from its args, downloads only the changed programs,
 * stores them and emits what the database then holds. Both report through an EmitListener and
 * rethrow cancellation instead of reporting it.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.repository.EmitDbResults
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramsApiService
import java.util.concurrent.CancellationException

/**
 * A module's stored programs.
 */
class LearningProgramsDatabase(val programs: List<LearningProgram>) : EmitDbResults()

/**
 * When each of the module's programs last changed on the server, by program id.
 */
class LearningProgramsDatabaseUpdatedAt(val updatedAt: Map<Int, Long>)

/**
 * Asks the server when the module's programs last changed.
 */
class LearningProgramsUpdateRepository(private val moduleId: Int) {

    private val apiService = BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)

    suspend fun getData(listener: EmitListener<LearningProgramsDatabaseUpdatedAt>, vararg args: Any?) {
        try {
            // Success is always marked as coming from the network and is followed by completion.
            listener.onSuccess(LearningProgramsDatabaseUpdatedAt(apiService.getUpdatedAt(moduleId)), Source.NETWORK)
            listener.onCompleted()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            listener.onError(e)
        }
    }
}

/**
 * The module's programs from the database (Source.DATABASE among the args) or, given the update
 * times, those changed on the server since they were stored (Source.NETWORK); each program's
 * reminder then leads to its page.
 */
class LearningProgramsDataRepository(private val moduleId: Int) {

    private val assembly = BaseApp.getApplication().assembly
    private val apiService = assembly.getInstance(LearningProgramsApiService::class.java)
    private val provider = assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    suspend fun getData(listener: EmitListener<LearningProgramsDatabase>, vararg args: Any?) {
        try {
            // The update times are found among the args by type; without them only the database is
            // read.
            val updatedAt = args.filterIsInstance<LearningProgramsDatabaseUpdatedAt>().firstOrNull()
            if (updatedAt != null && Source.NETWORK in args) {
                val stored = provider.getPrograms(moduleId).associate { it.id to it.updatedAt }
                // A program counts as changed when its stored time differs or it is not stored:
                // server {1: 100, 2: 200} against stored {1: 100, 2: 150} gives {2}.
                val changed = updatedAt.updatedAt.filter { (id, time) -> stored[id] != time }.keys
                // When nothing changed, no request is made.
                val loaded = if (changed.isEmpty()) emptyList() else apiService.getPrograms(moduleId, changed)
                // The provider also gets every id the server listed, not just the changed ones.
                provider.savePrograms(moduleId, loaded, updatedAt.updatedAt.keys)
            }
            val programs = provider.getPrograms(moduleId)
            // The reminder is rebuilt from all stored programs, each one linking to its page in
            // the module.
            assembly.getInstance(SupportServicesStore::class.java).setReminder(moduleId, SupportServicesStore.Reminder(programs.map {
                SupportServicesStore.ReminderObject("program", it.id, LearningProgramsRouter.link(moduleId, it.id), it.name)
            }))
            // The reported source depends only on whether update times were given.
            listener.onSuccess(LearningProgramsDatabase(programs), if (updatedAt != null) Source.NETWORK else Source.DATABASE)
            listener.onCompleted()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            listener.onError(e)
        }
    }
}
