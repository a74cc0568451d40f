package com.elberex.core.services.repository

/**
 * A module's data loaded as one chain: what the database keeps, then the statistics waiting to be
 * sent, then what changed on the server since the last load.
 */
interface CompoundRepository<T> {

    fun getData(listener: EmitListener<T>?, args: Array<out Any?>)

    suspend fun updateSaveData(updateListener: EmitListener<T>?, params: Array<out Any?>)

    suspend fun sendStatistics(listener: EmitListener<T>? = null, args: Array<out Any?> = emptyArray())

    suspend fun updatedAtData(listener: EmitListener<T>?, args: Array<out Any?>)

    fun isSending(): Boolean

    fun cancel(message: String)
}

/**
 * What a module's database holds after a load.
 */
open class EmitDbResults
