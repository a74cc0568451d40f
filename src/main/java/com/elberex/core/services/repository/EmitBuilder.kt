/*
 * Collects one callback per stage through chained setters and wraps them in a listener; setting a
 * stage again replaces its callback.
 */
package com.elberex.core.services.repository

/**
 * Builds an EmitListener from the callbacks given; those not given do nothing.
 */
open class EmitBuilder<T> {

    private var start: () -> Unit = {}
    private var success: (T, Source) -> Unit = { _, _ -> }
    private var error: (Throwable) -> Unit = {}
    private var completed: () -> Unit = {}

    fun onStart(action: () -> Unit): EmitBuilder<T> = apply { start = action }

    fun onSuccess(action: (T, Source) -> Unit): EmitBuilder<T> = apply { success = action }

    fun onError(action: (Throwable) -> Unit): EmitBuilder<T> = apply { error = action }

    fun onCompleted(action: () -> Unit): EmitBuilder<T> = apply { completed = action }

    /**
     * The listener reads the builder's fields as each call arrives, so a callback set after build
     * still takes effect.
     */
    open fun build(): EmitListener<T> = object : EmitListener<T> {
        override fun onStart() = start()
        override fun onSuccess(data: T, source: Source) = success(data, source)
        override fun onError(throwable: Throwable) = error(throwable)
        override fun onCompleted() = completed()
    }
}
