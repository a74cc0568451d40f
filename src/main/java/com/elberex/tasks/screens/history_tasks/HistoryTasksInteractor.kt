/*
 * Turns one page of answers from the tasks API into list rows, and adds date header rows for
 * display. getAnswersByPage builds one ComponentData per answer with its status, id, task name,
 * creation time and day, plus a marker for each set flag. The presenter then passes that output
 * through mapList before it reaches the view. The three services come from the application
 * assembly when the interactor is created.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DayTimestampComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.MetaAnswers
import com.elberex.tasks.services.TasksApiService

import java.util.Calendar

class HistoryTasksInteractor: Interactor() {

    private val tasksApiService: TasksApiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
    private val networkStateProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    fun isOnline(): Boolean =
        networkStateProvider.isConnected()

    suspend fun getAnswersByPage(page: Int): Pair<List<ComponentData>, MetaAnswers> {
        val list = mutableListOf<ComponentData>()
        val dto = tasksApiService.getAnswersByPage(page)
        var metaAnswers = MetaAnswers()
        // When success is absent, the result is an empty list with a default MetaAnswers. A null
        // answers list also yields no rows.
        dto.success?.let { returnValue ->
            list.addAll(returnValue.answers?.map { ComponentData().apply {
                plusAssign(IndicatorComponent(it.status))
                plusAssign(IdComponent(it.id))
                plusAssign(DescriptionComponent(it.task.name))
                plusAssign(TimestampComponent(it.createdAt))
                plusAssign(DayTimestampComponent(timeHandler.getDay(it.createdAt)))
                // The flags arrive as integers: only the value 1 adds the marker, and any other
                // value leaves it off.
                if (it.hasStatusChanged == 1)
                    plusAssign(HasStatusChangedComponent)
                if (it.hasComment == 1)
                    plusAssign(HasCommentComponent)
            }} ?: emptyList())
            metaAnswers = returnValue.meta
        }
        return Pair(list, metaAnswers)
    }

    private fun getDay(time: Long): Long {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = time * 1000
            set(get(Calendar.YEAR),get(Calendar.MONTH),get(Calendar.DAY_OF_MONTH),0, 0, 0)
        }
        return calendar.timeInMillis
    }

    // Groups items by day and puts a date header item before each group
    fun mapList(list: List<ComponentData>): List<ComponentData> {
        val returned = mutableListOf<ComponentData>()
        // groupBy keeps days in first-seen order and items in their original order, so items of
        // one day are merged even when they are not adjacent. For example, A(day 1), B(day 2),
        // C(day 1) becomes [header 1, A, C, header 2, B]. Rows without a day all fall under one
        // null key.
        list.groupBy { it.data[DayTimestampComponent::class.java]?.timeMs }.forEach {(_, dayItems)->
            returned += ComponentData().apply {
                // The header takes the full timestamp of its group's first item, or 0 if that item
                // has none.
                plusAssign(TimestampComponent(dayItems.first().data[TimestampComponent::class.java]?.timeMs ?: 0))
                plusAssign(IsDateComponent)
            }
            returned += dayItems
        }
        return returned.toList()
    }
}
