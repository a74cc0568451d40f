package com.elberex.message_chat.screens.news_feed

import android.view.MenuItem
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.common.MessagesInteractor
import com.elberex.message_chat.screens.common.MessagesListPresenter
import com.elberex.message_chat.screens.common.MessagesListView
import com.elberex.message_chat.screens.common.MessagesRowsAdapter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The feed tab: the company's posts, newest first. A post opens its comments; the author's own
 * posts can be edited, and the menu writes a new one. The list loads again each time it is shown,
 * so a saved post appears on return.
 */
internal class FeedScreen @Inject constructor(
    presenter: FeedPresenter,
    view: FeedView,
    interactor: MessagesInteractor
) : Screen<MessagesChatAndroidRouter, FeedPresenter, FeedView, MessagesInteractor, ScreenArguments>(presenter, view, interactor)

internal class FeedPresenter : MessagesListPresenter<FeedView, MessagesInteractor, ScreenArguments>() {

    override suspend fun load(): List<ComponentData> = interactor.getFeed()

    override fun viewCreated() {
    }

    override fun showed() {
        onRefresh()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        val id = item.get<IdComponent>()?.id ?: return
        val position = item.get<AdapterPositionComponent>()?.position ?: -1
        if (argument == MessagesRowsAdapter.EDIT) {
            router.startEditScreen(id, position)
        } else {
            router.startNewsCommetsScreen(id, position, false)
        }
    }

    fun onAddClick() {
        router.startEditScreen(-1, -1)
    }
}

internal class FeedView : MessagesListView<FeedPresenter>() {

    override fun getTitle(): String = context.getString(R.string.messages_tab_feed_text)

    override fun getMenuResourceId(): Int = R.menu.menu_messages_feed

    override fun onMenuItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.messages_feed_add) {
            presenter.onAddClick()
            true
        } else {
            false
        }
}
