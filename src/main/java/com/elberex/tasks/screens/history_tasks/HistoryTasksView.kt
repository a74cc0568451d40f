/*
 * Lists the user's answers: the adapter draws the rows, a sticky-header decoration keeps the day
 * in view, and the presenter drives paging, pull-to-refresh and errors through these methods.
 */
package com.elberex.tasks.screens.history_tasks

import android.view.View
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_tasks.adapter.TasksAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * The user's answers by day, page by page, with the day of the top row kept in view.
 */
class HistoryTasksView : AndroidListView<HistoryTasksPresenter, TasksAdapter>() {

    /**
     * One pagination listener, shared by the adapter and resetPage, so that a reset applies to the
     * paging the list itself uses; it is lazy because it needs presenter.
     */
    private val scrollDownListener by lazy { ScrollDownPagination(presenter) }

    private val swipeLayout: SwipyRefreshLayout by bind(R.id.swipe_layout)

    override fun getLayoutId(): Int = R.layout.screen_tasks

    override fun getTitle(): String = context.getString(R.string.tasks_history_subsection_title_text)

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_tasks_empty_nothing_here

    override fun bindView(view: View) {
        super.bindView(view)
        list.addItemDecoration(StickHeaderItemDecoration(adapter))
        enableRefresh()
    }

    override fun createAdapter(): TasksAdapter = TasksAdapter(presenter, scrollDownListener)

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
        // A full reload ends any pull-to-refresh spinner; addAll, used for later pages, leaves the
        // spinner as it is.
        hideSwipe()
    }

    fun addAll(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    fun hideSwipe() {
        swipeLayout.isRefreshing = false
    }

    fun showNetworkError() {
        // Posted, so the alert runs from the view's message queue after the current work.
        root.post { Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG) }
    }

    /**
     * Loads the answers again from page 1.
     */
    fun resetPage() {
        // The reset must come first, so that onScrollIsDown asks for the first page and not the
        // next one.
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }
}
