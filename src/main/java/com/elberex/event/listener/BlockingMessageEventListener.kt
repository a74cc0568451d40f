package com.elberex.event.listener

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.navigation.BlockingMessageShowListener

/**
 * Opens a blocking message as soon as one is stored.
 */
class BlockingMessageEventListener(
    private val listener: BlockingMessageShowListener
) : AppEventListener {

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.BlockingMessage) listener.startBlockingMessageScreen()
    }
}
