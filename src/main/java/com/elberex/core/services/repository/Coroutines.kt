package com.elberex.core.services.repository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the block in the background: the emitter hears the start, then the block's result from the
 * network or what it threw, then the end.
 */
fun <T> EmitListener<T>.runCoroutineWithEmitter(block: suspend () -> T): Job =
    CoroutineScope(Dispatchers.IO).launch {
        onStart()
        try {
            onSuccess(block(), Source.NETWORK)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(e)
        }
        onCompleted()
    }

/**
 * The same, with the emitter as the first argument; the JVM name keeps it apart from the
 * extension, which compiles to the same signature.
 */
@JvmName("runCoroutineWithEmitterOf")
fun <T> runCoroutineWithEmitter(emitter: EmitListener<T>, block: suspend () -> T): Job =
    emitter.runCoroutineWithEmitter(block)
