/*
 * Copies a comment from the long-press menu: the holder's current data gives the description,
 * which is rendered from HTML and stored on the clipboard as plain text.
 */
package com.elberex.core.screens.comments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.toHtml
import com.elberex.core.view.PopupMenuAction

/**
 * Puts the text of the holder's comment on the clipboard.
 */
class CommentCopyAction(private val holder: CommentHolder) : PopupMenuAction {

    override fun onAction() {
        // A comment without a description copies nothing.
        val text = holder.actualData.get<DescriptionComponent>()?.description ?: return
        val clipboard = holder.itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("comment", text.toHtml().toString()))
    }
}
