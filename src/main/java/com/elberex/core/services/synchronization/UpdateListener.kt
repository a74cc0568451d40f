/*
 * A single-method callback that callers can pass as a lambda.
 */
package com.elberex.core.services.synchronization

fun interface UpdateListener {
    fun onEndUpdate()
}
