/*
 * Hosts the three tabs as pages of a PagerAndroidScreen. The page classes, the tab views and
 * MessagesArguments all use the same order, so the page index is the tab number minus 1. The view
 * switches pages itself: it tells the old page it was hidden and the new one it was shown. It also
 * takes the options menu from whichever page is current.
 */
package com.elberex.message_chat.screens.main

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.contacts.ContactsScreen
import com.elberex.message_chat.screens.messages.MessagesScreen
import com.elberex.message_chat.screens.news_feed.FeedScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The module's start: the tabs of the admin channel's messages, the news feed and the contacts
 * of support. The arguments' tab (from 1) is shown first; without arguments the messages.
 */
internal class MessagesMainScreen @Inject constructor(
    presenter: MessagesMainPresenter,
    view: MessagesMainView,
    interactor: Interactor
) : PagerAndroidScreen<MessagesChatAndroidRouter, MessagesMainPresenter, MessagesMainView, Interactor, MessagesArguments>(
    presenter, view, interactor
) {

    /**
     * This order fixes the page indexes: 0 messages, 1 feed, 2 contacts, matching the tabs list in
     * the view.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> =
        arrayOf(MessagesScreen::class.java, FeedScreen::class.java, ContactsScreen::class.java)

    override fun create(activity: Activity, parent: ViewGroup, router: MessagesChatAndroidRouter, arguments: MessagesArguments?): View {
        val root = super.create(activity, parent, router, arguments)
        // Runs after super.create has built the pages. Tab 2 gives index 1, the feed; no arguments
        // count as tab 1, so index 0.
        view.selectTab((arguments?.tab ?: 1) - 1)
        return root
    }
}

internal class MessagesMainPresenter : Presenter<MessagesChatAndroidRouter, MessagesMainView, Interactor, MessagesArguments>()

internal class MessagesMainView : AndroidView<MessagesMainPresenter>() {

    private val pager: PagerAndroidScreen<*, *, *, *, *>
        get() = screen as PagerAndroidScreen<*, *, *, *, *>

    private lateinit var tabs: List<TextView>

    override fun getLayoutId(): Int = R.layout.screen_messages_main

    override fun getTitle(): String = getModuleTitle()

    override fun bindView(root: View) {
        tabs = listOf(root.findViewById(R.id.tab_messages), root.findViewById(R.id.tab_feed), root.findViewById(R.id.tab_contacts))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
    }

    /**
     * Marks the tab and shows its page, before the screen is first shown.
     */
    fun selectTab(index: Int) {
        pager.showPage(index)
        // Exactly one tab is marked: for index 1 only the feed tab is selected.
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    private fun showTab(index: Int) {
        // Tapping the current tab does nothing, so its page is not told it was hidden and then
        // shown again.
        if (pager.currentPage == index) return
        pager.pages[pager.currentPage].hided()
        selectTab(index)
        pager.pages[index].showed()
        // Rebuilds the options menu so that getMenuResourceId picks up the new page's menu, for
        // example the feed's add item.
        invalidateOptionsMenu()
    }

    /**
     * Returns 0 when the current page has no view or the index is out of range.
     */
    override fun getMenuResourceId(): Int = pager.pages.getOrNull(pager.currentPage)?.view?.menuResourceId ?: 0

    override fun onMenuItemSelected(item: MenuItem): Boolean =
        pager.pages.getOrNull(pager.currentPage)?.view?.onMenuItemSelected(item) ?: false
}
