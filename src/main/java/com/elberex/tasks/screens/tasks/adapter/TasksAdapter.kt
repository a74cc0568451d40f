package com.elberex.tasks.screens.tasks.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

/**
 * The rows of the available tasks; binding the last row asks for the next page.
 */
class TasksAdapter(
    private val clickListener: OnComponentClickListener,
    private val downScrollListener: OnDownScrollListener
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        TaskItemHolder(inflateView(parent, R.layout.item_task), clickListener)

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        if (position == itemCount - 1) downScrollListener.onScrollIsDown()
    }

    /**
     * Selects the first item with this id; nothing when none has it.
     */
    fun setSelectedById(id: Int) {
        items.firstOrNull { it.data[IdComponent::class.java]?.id == id }?.let(::setSelected)
    }
}
