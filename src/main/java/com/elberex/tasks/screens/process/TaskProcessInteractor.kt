/*
 * Fetches a task, turns its fields into form items and sends back what those items hold;
 * TaskProcessPresenter calls getTask and mapFields on load and sendAnswers on send, passing the
 * same items.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.services.TasksApiService
import javax.inject.Inject

/**
 * sendAnswers keys answers by field id: a choice field 5 with options 11 and 12, only 12 checked,
 * sends 5 with its comment and [12]; a field without an IdComponent throws.
 */
class TaskProcessInteractor @Inject constructor(
    private val apiService: TasksApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    /**
     * Checked before sending, so an offline send stops without a request.
     */
    fun isOnline(): Boolean = networkStateProvider.isConnected()

    /**
     * The task; its "new" mark is cleared on the server once it is opened.
     */
    suspend fun getTask(id: Int): TaskResponseDto {
        val response = apiService.getTaskById(id)
        // A missing result becomes a CodeException with the server's code and message, or code 0
        // when no error came either.
        val task = response.success ?: throw CodeException(response.error?.code ?: 0, response.error?.message)
        // Reached only after the task has loaded, so a failed load leaves the new mark in place.
        apiService.clearIsNew(id)
        return task
    }

    /**
     * One item per field of the form, in the task's order; a choice field lists its options.
     */
    fun mapFields(task: TaskResponseDto): List<ComponentData> = task.fields.orEmpty().map { field ->
        ComponentData {
            +IdComponent(field.id)
            +TitleComponent(field.name)
            +TypeFieldComponent(field.type)
            // Only choice fields get the type string that sendAnswers checks, commenting and an
            // option list; a field whose isMultipleChoiceAllowed is set also gets
            // IsMultipleChoiceComponent.
            if (field.type == "multiple_choice") {
                +TypeStringComponent("multiple_choice")
                +IsAllowCommentingComponent
                if (field.isMultipleChoiceAllowed.toBoolean()) +IsMultipleChoiceComponent
                +ListComponent(field.options.orEmpty().map { ComponentData { +IdComponent(it.id); +TitleComponent(it.answer) } })
            }
        }
    }

    /**
     * Sends what the fields hold: a choice field its chosen options and comment, another field
     * its text.
     */
    suspend fun sendAnswers(id: Int, fields: List<ComponentData>) = apiService.sendAnswers(
        id,
        fields.associate { field ->
            field.data[IdComponent::class.java]!!.id to
                if (field.data[TypeStringComponent::class.java]?.type == "multiple_choice") Answer(
                    comment = field.data[CommentComponent::class.java]?.comment,
                    optionIds = field.data[ListComponent::class.java]?.items.orEmpty()
                        .filter { it.contains(IsCheckedComponent) }
                        .mapNotNull { it.data[IdComponent::class.java]?.id }
                ) else Answer(value = field.data[DescriptionComponent::class.java]?.description)
        },
        null
    )
}
