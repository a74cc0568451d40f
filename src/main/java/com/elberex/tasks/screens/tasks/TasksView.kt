/*
 * Shows the tasks list in a swipe-to-refresh layout whose adapter reports clicks to the presenter
 * and pages through a scroll listener. The presenter calls into this view to replace or append
 * rows, stop the spinner, show errors and switch the empty state. An optional listener is told of
 * every empty-state change.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.tasks.adapter.TasksAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import android.view.MenuItem
import android.view.View

class TasksView : AndroidListView<TasksPresenter, TasksAdapter>() {

    override fun getTitle(): String = context.getString(R.string.tasks_available_subsection_title_text)

    private var emptyStateListener: OnEmptyStateListener? = null

    /**
     * Created once on first use, so the adapter and resetPage share the same pagination state.
     */
    private val scrollDownListener by lazy {
        ScrollDownPagination(presenter)
    }
    override fun bindView(view: View) {
        super.bindView(view)
        list.addItemDecoration(StubPaddingNoImageLineDecorator(context))
        // Turns on pull-to-refresh for this list.
        enableRefresh()
    }

    override fun createAdapter(): TasksAdapter =
        TasksAdapter(presenter, scrollDownListener)

    override fun getLayoutId(): Int = R.layout.screen_tasks

    override fun getMenuResourceId(): Int = R.menu.menu_tasks

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_tasks_empty_nothing_here

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
        when (menuItem.itemId) {
            R.id.tasks_refresh -> {
                // The menu refresh action goes through the same presenter path as a swipe refresh.
                presenter.onRefresh()
                true
            }

            else -> {
                super.onMenuItemSelected(menuItem)
            }
        }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
        // Replacing the rows also ends an active refresh spinner.
        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }
    }

    fun hideSwipe() {
        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }
    }

    private val swipeLayout: SwipyRefreshLayout by bind(R.id.swipe_layout)

    /**
     * Appends a later page after the rows already shown.
     */
    fun addAll(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    override fun onEmpty() {
        super.onEmpty()
        // The external listener receives true when the list turns empty.
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    fun showNetworkError() {
        // Posts to the root view's queue, so the notice is shown on the UI thread after the
        // current work finishes.
        root.post {
            Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
        }
    }

    fun resetPage() {
        // Clears the pagination state, then signals a scroll to the bottom so that paging begins
        // again from its reset state.
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    fun setSelectedById(id: Int){
        adapter.setSelectedById(id)
    }

    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?){
        this.emptyStateListener = emptyStateListener
    }

}
