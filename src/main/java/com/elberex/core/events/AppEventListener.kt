/*
 * A single-method receiver of bus events that can be written as a lambda.
 */
package com.elberex.core.events

fun interface AppEventListener {
    fun onEvent(event: AppEvent)
}
