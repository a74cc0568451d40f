package com.elberex.message_chat.deeplinks

/**
 * The parts of the messages module's links.
 */
object WebUrlConsts {

    /**
     * Asks the app to drop the screens open before the link's screen.
     */
    const val QUERY_CLEAR_STACK = "clear_stack"

    enum class Tab { MESSAGES, FEED, CONTACTS }
}
