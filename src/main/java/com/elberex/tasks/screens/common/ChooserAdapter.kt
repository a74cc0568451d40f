package com.elberex.tasks.screens.common

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The options of a choice field: check boxes when several may be chosen (multipleChoiceType 1),
 * radio buttons otherwise. With showOnlyAnswer the list starts collapsed to the chosen options,
 * and toggleExpand shows all of them or collapses them again; the callback is told each time the
 * list can be expanded or collapsed. Options without IsDisabledComponent are chosen by a tap (one
 * only, unless several may be), and the callback is told of each change.
 */
class ChooserAdapter(
    private val multipleChoiceType: Int,
    private val showOnlyAnswer: Boolean,
    private val callback: () -> Unit
) : ComponentAdapter() {

    constructor(isMultiple: Boolean, callback: () -> Unit) : this(if (isMultiple) 1 else 0, false, callback)

    private var allItems: List<ComponentData> = emptyList()
    private var isExpanded = false

    override fun setItems(items: List<ComponentData>) {
        allItems = items.toList()
        super.setItems(shownItems())
        if (showOnlyAnswer) callback()
    }

    fun toggleExpand() {
        isExpanded = !isExpanded
        super.setItems(shownItems())
        callback()
    }

    private fun shownItems(): List<ComponentData> =
        if (showOnlyAnswer && !isExpanded) allItems.filter { it.contains(IsCheckedComponent) } else allItems

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        OptionHolder(if (multipleChoiceType == 1) CheckBox(parent.context) else RadioButton(parent.context))

    private fun onOptionClick(item: ComponentData) {
        val checked = !item.contains(IsCheckedComponent)
        if (multipleChoiceType != 1) allItems.forEach { it -= IsCheckedComponent }
        if (checked) item += IsCheckedComponent else item -= IsCheckedComponent
        notifyDataSetChanged()
        callback()
    }

    private inner class OptionHolder(private val button: CompoundButton) : ComponentHolder(button) {

        init {
            button.setOnClickListener { onOptionClick(actualData) }
        }

        override fun refreshState(actualData: ComponentData) {
            button.text = actualData.data[TitleComponent::class.java]?.title
            button.isChecked = actualData.contains(IsCheckedComponent)
            button.isEnabled = !actualData.contains(IsDisabledComponent)
        }
    }
}
