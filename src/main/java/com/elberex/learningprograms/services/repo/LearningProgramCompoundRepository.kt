/*
 * Loads one module's learning-program database through a chain of steps: a cache and database
 * read, then sending statistics, then fetching an updated-at record, then a network read that uses
 * that record. Each step starts the next one from its completion or success callback instead of
 * returning to a caller, so the steps always run in that order. The listener gets onStart once,
 * onSuccess from both reads, and onCompleted only when the network read finishes. getData is the
 * entry point, and cancel stops the coroutine that getData stored.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.services.LearningProgramSendRepository
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearningProgramCompoundRepository(
    val moduleId: Int
) : CompoundRepository<LearningProgramsDatabase>, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()
    /**
     * Holds only the coroutine started by the latest getData call. It stays null until getData
     * runs.
     */
    private var job: Job? = null
    private val updatedAtRepository = LearningProgramsUpdateRepository(moduleId)
    private val repository = LearningProgramsDataRepository(moduleId)
    private val sendRepository = LearningProgramSendRepository(moduleId)
    private val analyticService = BaseApp.getApplication()
        .getAssembly().getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Runs the whole chain inside a single launched coroutine. The stored job is what cancel acts
     * on.
     */
    override fun getData(listener: EmitListener<LearningProgramsDatabase>?, args: Array<out Any?>) {
        job = launch(coroutineContext) {
            try {
                listener?.onStart()
                updateSaveData(listener, args)
            } catch (e: CancellationException) {
                e.printStackTrace()
            } catch (e: Throwable) {
                analyticService.sendErrorGetDataCompoundRepository("getData(): $e")
                e.printStackTrace()
            }
        }
    }

    /**
     * A failure in any step ends the chain with the listener's onError.
     */
    override suspend fun updateSaveData(
        listener: EmitListener<LearningProgramsDatabase>?,
        args: Array<out Any?>
    ) {
        withContext(Dispatchers.IO) {
            // Local sources are appended after the caller's arguments. For example, args [7]
            // becomes (7, CACHE, DATABASE). Statistics are sent only after this read completes.
            repository.getData(
                EmitBuilder<LearningProgramsDatabase>()
                    .onSuccess { data, source -> listener?.onSuccess(data, source) }
                    .onCompleted { launch { sendStatistics(listener, args) } }
                    .onError { listener?.onError(it) }
                    .build(),
                *args, Source.CACHE, Source.DATABASE
            )
        }
    }

    override suspend fun sendStatistics(
        listener: EmitListener<LearningProgramsDatabase>?,
        args: Array<out Any?>
    ) {
        withContext(Dispatchers.IO) {
            // The updated-at fetch starts only on onCompleted, so it never runs if sending fails.
            // Send failures go to both analytics and the listener.
            sendRepository.sendData(
                EmitBuilder<LearningProgramsDatabase>()
                    .onCompleted { launch { updatedAtData(listener, args) } }
                    .onError {
                        analyticService.sendErrorGetDataCompoundRepository("sendStatistics(): $it")
                        listener?.onError(it)
                    }
                    .build(),
                *args
            )
        }
    }

    /**
     * Reports the send repository's own progress, not whether the whole chain is still running.
     */
    override fun isSending(): Boolean = sendRepository.inProgress()
    /**
     * A successful updated-at result starts the network update. Failures here reach only the
     * listener, not analytics.
     */
    override suspend fun updatedAtData(listener: EmitListener<LearningProgramsDatabase>?, args: Array<out Any?>) {
        withContext(Dispatchers.IO) {
            updatedAtRepository.getData(
                EmitBuilder<LearningProgramsDatabaseUpdatedAt>()
                    .onSuccess { result, _ -> launch { updateData(result, listener, args) } }
                    .onError { listener?.onError(it) }
                    .build(),
                *args
            )
        }
    }

    internal suspend fun updateData(
        result: LearningProgramsDatabaseUpdatedAt,
        listener: EmitListener<LearningProgramsDatabase>?,
        args: Array<out Any?>
    ) {

        withContext(Dispatchers.IO) {
            // The updated-at result goes first, then the caller's arguments, then NETWORK. For
            // example, args [7] becomes (result, 7, NETWORK). This is the only step that forwards
            // onCompleted to the listener.
            repository.getData(
                EmitBuilder<LearningProgramsDatabase>()
                    .onSuccess { data, source -> listener?.onSuccess(data, source) }
                    .onCompleted { listener?.onCompleted() }
                    .onError { e ->
                        e.printStackTrace()
                        analyticService.sendErrorGetDataCompoundRepository("updateData(): $e")
                        listener?.onError(e)
                    }
                    .build(),
                result,
                *args,
                Source.NETWORK
            )
        }
    }

    override fun cancel(message: String) {
        // Does nothing before getData has run or once the stored job has finished. The message is
        // carried in the CancellationException that getData catches.
        if (job?.isActive == true) job?.cancel(CancellationException(message))
    }
}
