/*
 * Asked to open the blocking message screen when one is due.
 */
package com.elberex.core.navigation

interface BlockingMessageShowListener {
    fun startBlockingMessageScreen()
}
