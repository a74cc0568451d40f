/*
 * Chooses a row for each form field. Items whose TypeStringComponent type is "multiple_choice" get
 * a FieldMultipleChoiceHolder, built with the click listener and the tablet flag. Every other
 * item, including one with no type, gets a FieldInputHolder inflated from a layout.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

/**
 * The fields of a task's answer form: choice fields and text fields.
 */
class TaskFieldsAdapter(
    private val clickListener: OnComponentClickListener,
    private val isTablet: Boolean
) : ComponentAdapter() {

    override fun getItemViewType(position: Int): Int =
        if (getItem(position).data[TypeStringComponent::class.java]?.type == "multiple_choice") TYPE_CHOICE else TYPE_INPUT

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        if (type == TYPE_CHOICE) FieldMultipleChoiceHolder(parent, clickListener, isTablet)
        else FieldInputHolder(inflateView(parent, R.layout.item_task_field_input))

    /**
     * Only TYPE_CHOICE is tested, so any other type value makes an input row.
     */
    private companion object {
        const val TYPE_INPUT = 0
        const val TYPE_CHOICE = 1
    }
}
