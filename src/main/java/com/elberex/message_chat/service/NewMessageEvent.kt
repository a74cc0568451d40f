package com.elberex.message_chat.service

import com.elberex.core.data.message.MessageBean
import com.elberex.core.events.AppEvent

/**
 * A message of the messages module has come by push.
 */
class NewMessageEvent(val moduleId: Int, val message: MessageBean) : AppEvent()
