/*
 * Uploads the offline rows that the test and video screens store. Under a mutex it reads every
 * interaction statistic and every attempt, posts them in one JSON body, and deletes those rows
 * after the post returns.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends what was answered offline, the interactions and the tests' attempts, and forgets what the
 * server took.
 */
class LearningProgramSendRepository(private val moduleId: Int) {

    private val provider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val apiService = BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)

    /** One send at a time, so what one sends the next finds gone. */
    private val sending = Mutex()

    /**
     * True while a send holds the lock, so callers can tell that one is running.
     */
    fun inProgress(): Boolean = sending.isLocked

    suspend fun sendData(listener: EmitListener<LearningProgramsDatabase>, vararg args: Any?) = sending.withLock {
        try {
            val interactions = provider.interactionStatistics.queryForAll()
            val attempts = provider.attempts.queryForAll()
            // With nothing stored, no request is made, yet the listener still completes; onSuccess
            // is never called.
            if (interactions.isNotEmpty() || attempts.isNotEmpty()) {
                apiService.sendStatistics(moduleId, json {
                    "interactions" to interactions.map { json(InteractionJsonLambda(it)) }
                    "tests" to attempts.map { attempt ->
                        json {
                            "id" to attempt.materialId
                            "attempt" to attempt.attempt
                            "results" to attempt.results.map { json(TestUserResultJsonLambda(it)) }
                        }
                    }
                })
                // Deletes only the rows read above, so rows added during the post wait for the
                // next send. If the post throws, nothing is deleted.
                provider.interactionStatistics.delete(interactions)
                provider.attempts.delete(attempts)
            }
            listener.onCompleted()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            listener.onError(e)
        }
    }
}
