package com.elberex.core.services.repository

import kotlinx.coroutines.Job

/**
 * What [runCoroutine] runs in the background, and its callbacks, which run on the main thread.
 */
class CoroutineBuilder<T> {

    internal var block: (suspend () -> T)? = null
    internal val emitBuilder = MainThreadEmitBuilder<T>()

    fun execute(block: suspend () -> T) {
        this.block = block
    }

    fun onSuccess(action: (T, Source) -> Unit) {
        emitBuilder.onSuccess(action)
    }

    fun onError(action: (Throwable) -> Unit) {
        emitBuilder.onError(action)
    }

    fun onCompleted(action: () -> Unit) {
        emitBuilder.onCompleted(action)
    }
}

/**
 * Runs the execute block in the background and hands its result, or what it threw, then the end
 * to the callbacks on the main thread.
 */
fun <T> runCoroutine(init: CoroutineBuilder<T>.() -> Unit): Job {
    val builder = CoroutineBuilder<T>().apply(init)
    val block = requireNotNull(builder.block) { "runCoroutine needs an execute block" }
    return builder.emitBuilder.build().runCoroutineWithEmitter(block)
}
