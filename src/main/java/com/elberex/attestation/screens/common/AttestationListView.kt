/*
 * Shows the rows of the module's list screens. `setData` replaces the adapter's items, redraws
 * them and switches between the list and the empty layout. Each holder binds a row's title and
 * description, and on a tap it passes its bound item to the presenter's `onItemClick`.
 * `showNetworkError` shows a long notification about the internet connection.
 */
package com.elberex.attestation.screens.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The rows of one of the module's lists: a title and a description each; a tap goes to the
 * presenter.
 */
open class AttestationListView<P : AttestationListPresenter<*>> :
    AndroidListView<P, AttestationListView.Adapter>() {

    override fun getLayoutId(): Int = R.layout.screen_attestation_list

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_attestation_empty

    override fun createAdapter(): Adapter = Adapter(presenter)

    fun setData(items: List<AttestationListItem>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
        // The whole list is redrawn on every call. The empty layout shows exactly when the new
        // list has no rows, for example after a failed load sets `emptyList()`.
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    class Adapter(presenter: AttestationListPresenter<*>) :
        ListAdapter<AttestationListPresenter<*>, AttestationListItem, Holder>(presenter) {

        var items: List<AttestationListItem> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: AttestationListPresenter<*>): Holder =
            Holder(inflateView(parent, R.layout.item_attestation), presenter)

        /**
         * `position` must be below `getItemCount`, which is the size of the same list, or the
         * lookup throws.
         */
        override fun getItem(position: Int): AttestationListItem = items[position]

        override fun getItemCount(): Int = items.size
    }

    class Holder(view: View, presenter: AttestationListPresenter<*>) :
        ScreenViewHolder<AttestationListItem, AttestationListPresenter<*>>(view, presenter) {

        private val title: TextView = view.findViewById(R.id.title)
        private val description: TextView = view.findViewById(R.id.description)

        init {
            // A tap while `actualData` is null does nothing; otherwise the bound item goes to the
            // presenter given at construction.
            view.setOnClickListener { actualData?.let { presenter.onItemClick(it) } }
        }

        override fun refreshState(actualData: AttestationListItem) {
            title.text = actualData.title
            description.text = actualData.description
        }
    }
}
