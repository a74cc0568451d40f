/*
 * Binds the shared comments presenter and view to the admin channel message endpoints; the message
 * id comes from CommentsArguments.
 */
package com.elberex.message_chat.screens.messages.comments

import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
import com.elberex.message_chat.data.api.CommentBean
import com.elberex.message_chat.screens.common.MessagesCommentsPresenter
import com.elberex.message_chat.screens.common.MessagesCommentsView
import com.elberex.message_chat.screens.common.MessagesInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The comments of an admin channel message.
 */
internal class MessagesCommentsScreen @Inject constructor(
    presenter: MessagesCommentsScreenPresenter,
    view: MessagesCommentsScreenView,
    interactor: MessagesInteractor
) : Screen<MessagesChatAndroidRouter, MessagesCommentsScreenPresenter, MessagesCommentsScreenView, MessagesInteractor, CommentsArguments>(
    presenter, view, interactor
)

internal class MessagesCommentsScreenPresenter : MessagesCommentsPresenter<MessagesCommentsScreenView>() {

    /**
     * Calls the API service directly, because the interactor has no comment wrapper. The base
     * turns each CommentBean into a row with toComponent.
     */
    override suspend fun load(id: Int): List<CommentBean> = interactor.apiService.getMessageComments(id)

    /**
     * Returns the created comment, which the base ignores before reloading the list.
     */
    override suspend fun send(id: Int, text: String): CommentBean = interactor.apiService.sendMessageComment(id, text)
}

internal class MessagesCommentsScreenView : MessagesCommentsView() {

    override fun getTitle(): String = context.getString(R.string.messages_comments_title_text)
}
