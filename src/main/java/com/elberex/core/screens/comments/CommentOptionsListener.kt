package com.elberex.core.screens.comments

import com.elberex.core.data.ComponentData

/**
 * The options a long press on a comment offers: whether there are any, and a reply to it.
 */
interface CommentOptionsListener {

    fun isAvailableOptions(): Boolean

    fun onReply(item: ComponentData)
}
