/*
 * Binds the shared comments presenter and view to the news post endpoints, with the post id taken
 * from CommentsArguments.
 */
package com.elberex.message_chat.screens.news_feed.comments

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
 * The comments of a post of the news feed.
 */
internal class FeedCommentsScreen @Inject constructor(
    presenter: FeedCommentsPresenter,
    view: FeedCommentsView,
    interactor: MessagesInteractor
) : Screen<MessagesChatAndroidRouter, FeedCommentsPresenter, FeedCommentsView, MessagesInteractor, CommentsArguments>(
    presenter, view, interactor
)

internal class FeedCommentsPresenter : MessagesCommentsPresenter<FeedCommentsView>() {

    /**
     * Called by the base on the IO dispatcher, both for the first load and for each reload after a
     * send.
     */
    override suspend fun load(id: Int): List<CommentBean> = interactor.apiService.getNewsComments(id)

    /**
     * Posts under the same id that load uses, so the reload that follows reads the same post's
     * comments.
     */
    override suspend fun send(id: Int, text: String): CommentBean = interactor.apiService.sendNewsComment(id, text)
}

internal class FeedCommentsView : MessagesCommentsView() {

    override fun getTitle(): String = context.getString(R.string.messages_comments_title_text)
}
