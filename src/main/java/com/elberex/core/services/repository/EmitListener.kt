package com.elberex.core.services.repository

/**
 * Hears one load: it starts, gives its data (or fails) and then completes in every case.
 */
interface EmitListener<T> {

    fun onStart()

    fun onSuccess(data: T, source: Source)

    fun onError(throwable: Throwable)

    fun onCompleted()
}
