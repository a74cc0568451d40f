package com.elberex.core.utils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One piece of work off the main thread; the result, if asked for, comes on the main thread.
 */
abstract class UseCase<A, R> {

    protected abstract suspend fun execute(args: A?): R

    fun execute(args: A? = null, onResult: ((R) -> Unit)? = null) {
        scope.launch {
            val result = execute(args)
            withContext(Dispatchers.Main) { onResult?.invoke(result) }
        }
    }

    private companion object {
        val scope = CoroutineScope(
            SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, error -> error.printStackTrace() }
        )
    }
}
