/*
 * Shared view of the messages and feed tabs. Rows go through MessagesRowsAdapter with the
 * presenter as click listener, and pull-to-refresh is switched on after the base has bound the
 * layout.
 */
package com.elberex.message_chat.screens.common

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * A list of the module's rows that can be pulled to refresh, with a text in its place while it is
 * empty.
 */
abstract class MessagesListView<P : OnComponentClickListener> : AndroidListView<P, MessagesRowsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_messages_list

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_messages_empty

    override fun bindView(root: View) {
        super.bindView(root)
        enableRefresh()
    }

    override fun createAdapter(): MessagesRowsAdapter = MessagesRowsAdapter(presenter)

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
        // The refresh spinner is stopped here on every result; showError stops it too, so it does
        // not keep spinning after a failed load.
        root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun showError(message: String?) {
        root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
