/*
 * Passes the holder's current comment data to its options listener as the comment to reply to.
 */
package com.elberex.core.screens.comments

import com.elberex.core.view.PopupMenuAction

/**
 * Answers the holder's comment.
 */
class CommentReplyAction(private val holder: CommentHolder) : PopupMenuAction {

    override fun onAction() {
        holder.commentOptionsListener.onReply(holder.actualData)
    }
}
