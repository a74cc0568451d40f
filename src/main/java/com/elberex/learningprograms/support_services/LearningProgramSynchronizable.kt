/*
 * Synchronises the learning programs module. When the configuration turns off program sync on
 * splash, it only sends the module repository's statistics and ends the update. Otherwise it runs
 * a save-data update on the module's CompoundRepository and ends it from the emit listener. Both
 * paths block the calling thread with runBlocking.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.di.lazyInject
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitDbResults
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

class LearningProgramSynchronizable(moduleId: Int) :
    SupportSynchronizable(moduleId), CoroutineScope {

    /**
     * Each read creates a new SupervisorJob, so no job is shared between launches.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    private val supportServicesStore: SupportServicesStore by lazyInject()

    private val configurationManager: ConfigurationManager by lazyInject()

    override fun syncData(listener: UpdateListener) {
        if (!configurationManager.getConfiguration().isSyncProgramsOnSplash) {
            // Statistics are sent only when the store has a repository for this module.
            // onEndUpdate follows either way.
            runBlocking {
                supportServicesStore.getRepository(moduleId)?.let { repository ->
                    repository.sendStatistics()
                }
            }
            listener.onEndUpdate()
            return
        }

        runBlocking {

            // Only a CompoundRepository is updated. The update ends with the emit listener's
            // onCompleted, or with its onError.
            val repository = supportServicesStore.getRepository(moduleId) as? CompoundRepository<EmitDbResults> ?: return@runBlocking

            // Completion and error both end the update, so the caller is not left waiting on
            // failure.
            val emitListener = EmitBuilder<EmitDbResults>()
                .onCompleted { listener.onEndUpdate() }
                .onError { e ->
                    e.printStackTrace()
                    listener.onEndUpdate()
                }
                .build()

            repository.updateSaveData(
                updateListener = emitListener,
                params = emptyArray()
            )
        }
    }

    /**
     * Returns a fresh empty list, so nothing is preloaded.
     */
    override fun getDataForPreload(): List<Downloadable> {

        return mutableListOf()
    }
}
