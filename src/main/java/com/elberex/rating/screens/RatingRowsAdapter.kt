/*
 * Renders the rating's ComponentData rows for its list screens. Every view type gets the same row
 * layout. Each holder fills its three texts from the Description, Title and Info components, and a
 * text stays empty when its component is missing. The listener passed at construction goes to each
 * holder, which reports the row's current data when clicked.
 */
package com.elberex.rating.screens

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.rating.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The rating's rows: a lead (place or date), a title and the points. A click hands on the item.
 */
class RatingRowsAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * type and presenter are ignored, so every row uses the one layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        RowHolder(inflateView(parent, R.layout.item_rating_row), clickListener)

    private class RowHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

        private val lead: TextView = view.findViewById(R.id.lead)
        private val title: TextView = view.findViewById(R.id.title)
        private val points: TextView = view.findViewById(R.id.points)

        init {
            // Reads actualData at click time rather than at creation, so a recycled holder reports
            // the row it is bound to now.
            view.setOnClickListener { clickListener.onComponentClick(actualData) }
        }

        override fun refreshState(actualData: ComponentData) {
            // A missing component sets null, which clears any text left over from a recycled row.
            lead.text = actualData.get<DescriptionComponent>()?.description
            title.text = actualData.get<TitleComponent>()?.title
            points.text = actualData.get<InfoComponent>()?.info
        }
    }
}
