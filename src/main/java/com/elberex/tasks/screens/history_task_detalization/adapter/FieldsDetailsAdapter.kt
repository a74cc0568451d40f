/*
 * Picks a row type for each ComponentData item from its type components and creates the matching
 * holder. Multiple-choice fields get FieldMultipleChoiceHolder and plain values get
 * FieldInputValueHolder. File fields, image fields and any other type code share FieldFileHolder,
 * which also receives the click listener.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * [ComponentAdapter] для отображения входящих данных разных типов полей.
 */
class FieldsDetailsAdapter(
        private val componentClickListener: OnComponentClickListener,
        private val isTablet: Boolean
) : ComponentAdapter() {

    companion object {

        /**
         * Текстовый тип поля.
         */
        const val fieldValue = 0

        /**
         * Файл тип поля.
         */
        const val typeFile = 1

        /**
         * Тип поля с типом изображение.
         */
        const val typeImage = 2

        /**
         * Тип multiple_choice.
         */
        const val typeMultipleChoice = 3
    }

    /**
     * TypeStringComponent is checked first, so an item whose string type is "multiple_choice" is
     * treated as multiple choice even if its TypeFieldComponent says "file".
     */
    override fun getItemViewType(position: Int) = when {
        getItem(position).data.get(TypeStringComponent::class.java)?.type == "multiple_choice" -> typeMultipleChoice
        else -> when (getItem(position).data.get(TypeFieldComponent::class.java)?.type) {
            "file" -> typeFile
            "image" -> typeImage
            else -> fieldValue
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // There is no separate branch for typeFile or typeImage; both fall to the else branch.
        return when (type) {
            fieldValue -> FieldInputValueHolder(parent, isTablet)
            typeMultipleChoice -> FieldMultipleChoiceHolder(parent, isTablet)
            else -> FieldFileHolder(parent, componentClickListener, isTablet)
        }
    }
}
