/*
 * Draws messages and feed posts in one row layout from the components each row carries, and turns
 * row and edit-button taps into onComponentClick calls. Before each call the holder adds the row's
 * current adapter position to its data. The feed presenter reads that position and passes it on to
 * the edit and comments screens.
 */
package com.elberex.message_chat.screens.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.Component
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The row's item may be edited by the user.
 */
object IsEditableComponent : Component

/**
 * The rows of the module's lists (messages, posts, comments): author, text, date and the comments
 * line. A click on the row hands on the item; a click on its edit button hands it on with "edit".
 */
class MessagesRowsAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * The view type and the presenter argument are ignored: every row is a RowHolder reporting to
     * the listener given to the adapter.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        RowHolder(inflateView(parent, R.layout.item_messages_row), clickListener)

    private class RowHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

        private val title: TextView = view.findViewById(R.id.title)
        private val description: TextView = view.findViewById(R.id.description)
        private val date: TextView = view.findViewById(R.id.date)
        private val info: TextView = view.findViewById(R.id.info)
        private val edit: View = view.findViewById(R.id.edit)

        init {
            view.setOnClickListener {
                // The position is read at tap time, not at bind time, so it reflects any moves
                // since the row was bound.
                actualData += AdapterPositionComponent(absoluteAdapterPosition)
                clickListener.onComponentClick(actualData)
            }
            edit.setOnClickListener {
                actualData += AdapterPositionComponent(absoluteAdapterPosition)
                clickListener.onComponentClick(actualData, EDIT)
            }
        }

        override fun refreshState(actualData: ComponentData) {
            val author = actualData.get<TitleComponent>()?.title
            title.text = author
            // The author line hides when the title is null or empty. Message rows carry no
            // TitleComponent, so their author line is always gone.
            title.visibility = if (author.isNullOrEmpty()) View.GONE else View.VISIBLE
            description.text = actualData.get<DescriptionComponent>()?.description
            date.text = actualData.get<StringDateComponent>()?.date
            val comments = actualData.get<InfoComponent>()?.info
            info.text = comments
            // Only a null count hides the comments line; the rows the interactor builds for
            // messages and posts always carry one.
            info.visibility = if (comments == null) View.GONE else View.VISIBLE
            edit.visibility = if (actualData.contains(IsEditableComponent)) View.VISIBLE else View.GONE
        }
    }

    companion object {
        const val EDIT = "edit"
    }
}
