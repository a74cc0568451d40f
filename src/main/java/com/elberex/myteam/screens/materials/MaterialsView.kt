/*
 * Draws the team's materials as a pull-to-refresh list, with a filter icon and a clear item in the
 * menu. The presenter drives it. setItems fills the adapter and switches between the list and the
 * empty layout. setFilterActive and setFilterNormal flip the flag that prepareMenu reads when the
 * menu is rebuilt. Menu taps are passed back to the presenter.
 */
package com.elberex.myteam.screens.materials

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * The materials given to the team, with the filter in the menu.
 */
class MaterialsView : AndroidListView<MaterialsPresenter, MyteamMaterialsAdapter>() {

    private val swipeLayout: SwipyRefreshLayout by bind(R.id.swipe_layout)

    /**
     * Read by prepareMenu. Change it only through the setters, which rebuild the menu so the icon
     * and clear item follow.
     */
    private var isFilterActive = false

    override fun getLayoutId(): Int = R.layout.screen_myteam_materials

    override fun getTitle(): String = context.getString(R.string.myteam_materials_title_text)

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_myteam_empty

    override fun getMenuResourceId(): Int = R.menu.menu_myteam_materials

    override fun bindView(view: View) {
        super.bindView(view)
        // Refresh is enabled after the base binding, once the layout's views exist.
        enableRefresh()
    }

    override fun createAdapter(): MyteamMaterialsAdapter = MyteamMaterialsAdapter(presenter)

    override fun prepareMenu(menu: Menu) {
        menu.findItem(R.id.myteam_filter)?.setIcon(
            if (isFilterActive) R.drawable.ic_filter_active else R.drawable.ic_filter
        )
        // The clear item shows only while a filter is applied.
        menu.findItem(R.id.myteam_filter_clear)?.isVisible = isFilterActive
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.myteam_filter -> {
            presenter.onFilterClick()
            true
        }
        R.id.myteam_filter_clear -> {
            presenter.onClearFilterClick()
            true
        }
        else -> false
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun setFilterActive() {
        isFilterActive = true
        invalidateOptionsMenu()
    }

    fun setFilterNormal() {
        isFilterActive = false
        invalidateOptionsMenu()
    }

    fun isFilterActive(): Boolean = isFilterActive

    fun showConnectionError() {
        // Posted to the root's message queue, so the notice is shown on the UI thread.
        root.post { Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG) }
    }

    fun hideRefresh() {
        // Stops the refresh spinner, posted to the UI thread the same way as the error notice.
        root.post { swipeLayout.isRefreshing = false }
    }
}
