/*
 * Switches the home pager's pages with two tabs and hands the menu to whichever page is current.
 */
package com.elberex.tasks.screens.home

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.tasks.R

/**
 * Tabs over the pages; the shown page's menu is the screen's.
 */
class TasksHomeView : AndroidView<TasksHomePresenter>() {

    private val pager: PagerAndroidScreen<*, *, *, *, *>
        get() = screen as PagerAndroidScreen<*, *, *, *, *>

    private lateinit var tabs: List<TextView>

    override fun getLayoutId(): Int = R.layout.screen_tasks_home

    override fun getTitle(): String = getModuleTitle()

    override fun bindView(root: View) {
        tabs = listOf(root.findViewById(R.id.tab_available), root.findViewById(R.id.tab_history))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
        tabs[0].isSelected = true
    }

    private fun showTab(index: Int) {
        // Tapping the current tab does nothing, so no hide or show is sent for it.
        if (pager.currentPage == index) return
        // The old page is told hided before the switch and the new one showed after it, so each
        // sees its own visibility change.
        pager.pages[pager.currentPage].hided()
        pager.showPage(index)
        pager.pages[index].showed()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // Makes the menu be rebuilt from the new page.
        invalidateOptionsMenu()
    }

    override fun getMenuResourceId(): Int = pager.pages.getOrNull(pager.currentPage)?.view?.menuResourceId ?: 0

    override fun onMenuItemSelected(item: MenuItem): Boolean =
        pager.pages.getOrNull(pager.currentPage)?.view?.onMenuItemSelected(item) ?: false
}
