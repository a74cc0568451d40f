package com.elberex.message_chat.screens.main

import com.elberex.screens.ScreenArguments

/**
 * The tab to open, counted from 1: messages 1, feed 2, contacts 3.
 */
class MessagesArguments(val tab: Int) : ScreenArguments
