/*
 * Reports a change of state as empty or not empty.
 */
package com.elberex.core

interface OnEmptyStateListener {
    fun onStateChanged(isEmpty: Boolean)
}
