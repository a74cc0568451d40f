/*
 * Shows the admin channel messages tab with the shared list presenter and view; only the load
 * source and the click target are set here.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.common.MessagesInteractor
import com.elberex.message_chat.screens.common.MessagesListPresenter
import com.elberex.message_chat.screens.common.MessagesListView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The messages tab: the company's admin channel, newest first; a message opens its comments.
 */
internal class MessagesScreen @Inject constructor(
    presenter: MessagesPresenter,
    view: MessagesView,
    interactor: MessagesInteractor
) : Screen<MessagesChatAndroidRouter, MessagesPresenter, MessagesView, MessagesInteractor, ScreenArguments>(presenter, view, interactor)

internal class MessagesPresenter : MessagesListPresenter<MessagesView, MessagesInteractor, ScreenArguments>() {

    /**
     * Called by the base on the IO dispatcher. These rows carry no author and no edit marker.
     */
    override suspend fun load(): List<ComponentData> = interactor.getMessages()

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Rows without an id are ignored. The argument is ignored too, since these rows never show
        // the edit button.
        item.get<IdComponent>()?.let { router.startMessagesCommentScreen(it.id) }
    }
}

internal class MessagesView : MessagesListView<MessagesPresenter>() {

    override fun getTitle(): String = context.getString(R.string.messages_tab_messages_text)
}
