package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.data.beans.FullTest
import com.elberex.attestation.data.repository.AttestationRepository
import com.elberex.attestation.services.AttestationApiService
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.screens.types.base.interactor.Interactor

/**
 * One attempt at a test: the test as loaded, its turn, and the answers sent when it ends.
 */
class AttestationInteractor : Interactor() {

    private val repository: AttestationRepository by inject()
    private val apiService: AttestationApiService by inject()
    private val errorChecker: ErrorChecker by inject()

    private var sessionEnded = false

    fun getTest(id: Int): FullTest? = repository.getTest(id)

    /**
     * Counts the attempt that starts now and gives its number.
     */
    fun incrementTurnsCount(id: Int): Int {
        val statistic = repository.getTest(id)?.statistic ?: return 1
        statistic.currentTurn = statistic.currentTurn + 1
        return statistic.currentTurn
    }

    /**
     * Tells the server that an attempt started.
     */
    fun startSession(id: Int) {
        MainThreadEmitBuilder<Unit>().onError { it.printStackTrace() }.build().runCoroutineWithEmitter {
            errorChecker.checkError(apiService.startSession(id))
        }
    }

    fun reloadTest(emitter: EmitListener<Unit>) {
        emitter.runCoroutineWithEmitter { repository.loadTests(); Unit }
    }

    /**
     * Sends the attempt's answers once (later calls do nothing); the server keeps them and gives
     * the test's statistic back. onEnded runs on the main thread once the server has answered.
     * With send false, nothing is sent.
     */
    fun endSessionOnce(
        send: Boolean,
        test: FullTest,
        answers: MutableMap<Int, MutableList<McqOptionItem>>,
        turn: Int,
        onEnded: () -> Unit
    ) {
        if (sessionEnded) return
        sessionEnded = true
        if (!send) {
            onEnded()
            return
        }
        MainThreadEmitBuilder<Unit>()
            .onSuccess { _, _ -> onEnded() }
            .onError {
                sessionEnded = false
                it.printStackTrace()
            }
            .build()
            .runCoroutineWithEmitter {
                val response = apiService.sendAttempt(test.id, turn, answers)
                errorChecker.checkError(response)
                response.success?.let { repository.setStatistic(test.id, it) }
                Unit
            }
    }
}
