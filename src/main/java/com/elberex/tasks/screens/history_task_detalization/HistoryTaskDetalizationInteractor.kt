/*
 * Loads one submitted answer and turns it into a nested ComponentData tree for the history detail
 * screen. getDetails fetches the answer and returns an empty ComponentData when the response has
 * no success body. Otherwise it adds the task-level components, then one ListComponent holding a
 * child ComponentData for each field. clearIsNew clears the answer's new mark on the server only
 * while the network reports a connection.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksApiService

class HistoryTaskDetalizationInteractor : Interactor() {

    private val apiService = BaseApp.application.assembly.getInstance(TasksApiService::class.java)
    val stringProvider = BaseApp.application.assembly.getInstance(TasksStringProvider::class.java)
    private val networkStateProvider = BaseApp.application.assembly.getInstance(
        NetworkStateProvider::class.java
    )

    suspend fun getDetails(id: Int): ComponentData {
        val response = apiService.getAnswersDetails(id).success ?: return ComponentData()

        return ComponentData {
            // The flag is an integer here, and only the value 1 adds the marker; 0 or any other
            // value adds nothing.
            if (response.answer.task.isAnswersLimitReached == 1) +IsAnswersLimitReachedComponent

            +IdComponent(response.answer.task.id)
            +TitleComponent(response.answer.task.name.orEmpty())
            +IndicatorComponent(response.answer.status)
            +DescriptionComponent(
                stringProvider.getDateWithInTime(
                    response.answer.createdAt
                )
            )
            // Null and empty comments are both skipped, so a CommentComponent appears only when
            // there is text.
            response.answer.comment?.takeIf { it.isNotEmpty() }?.let {
                +CommentComponent(it)
            }
            // Each field becomes its own ComponentData, and the list of them is wrapped in a
            // single ListComponent added last to the outer data.
            response.answer.fields.map { field ->
                ComponentData {
                    // Only multiple_choice fields get the multiple-choice flag and the field
                    // comment; every other type gets neither, but all types get the options list
                    // below.
                    if (field.type == "multiple_choice") {
                        field.isMultipleChoiceAllowed?.let {
                            if (it.toBoolean()) +IsMultipleChoiceComponent
                        }
                        field.comment?.let {
                            if (it.isNotEmpty()) +CommentComponent(it)
                        }
                    }
                    // Selected options are listed first
                    +ListComponent(field.options?.sortedBy { field.optionIds?.contains(it.id) == false }?.map { option ->
                        ComponentData {
                            +IsDisabledComponent
                            +IdComponent(option.id)
                            +TitleComponent(option.answer)
                            // This uses the same null rule as the sort. When optionIds is null,
                            // every sort key is false, so sortedBy, which is stable, keeps the
                            // original order and no option is checked.
                            if (field.optionIds?.contains(option.id) == true) {
                                +IsCheckedComponent
                            }
                        }
                    } ?: emptyList())
                    +TypeStringComponent(if (field.type != "multiple_choice") "field_value" else "multiple_choice")
                    +TitleComponent(field.name)
                    // The description is added only for a non-null value. IsFileComponent is
                    // always added, with 0 when fileSize is null.
                    field.value?.let { +DescriptionComponent(it) }
                    +IsFileComponent(field.fileSize ?: 0L)
                    +TypeFieldComponent(field.type)
                }
            }.let { +ListComponent(it) }
        }
    }

    suspend fun clearIsNew(id: Int) {
        // An offline call is simply dropped, so the mark stays set until a later call made while
        // connected.
        if (isOnline()) apiService.clearIsNewAnswers(id)
    }

    private fun isOnline() = networkStateProvider.isConnected()
}
