package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.annotations.SerializedName

/**
 * A page of the tasks the user can do.
 */
class TasksResponse : BaseElberexBean<TasksResponse.Tasks, Any>() {

    class Tasks(val tasks: List<TaskItemDto>?, val meta: MetaTasks)
}

/**
 * The pages of a paged list; pages count from 1.
 */
class Pagination(@SerializedName("pages_count") val pagesCount: Int = 0)

class MetaTasks(val pagination: Pagination = Pagination())

class MetaAnswers(val pagination: Pagination = Pagination())
