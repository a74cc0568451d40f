package com.elberex.core.screens.blocking_message

import javax.inject.Singleton

/**
 * The message that blocks the app until the user has read it.
 */
@Singleton
class BlockingMessageDataStorage {

    var message: String? = null

    fun hasBlockingMessage(): Boolean = message != null
}
