package com.elberex.tasks.screens.complete

import com.elberex.screens.ScreenArguments
import com.elberex.tasks.data.api.response.TaskResponseDto

/**
 * The task answered, as the server gave it back after the answer.
 */
class TaskCompleteArguments(val id: Int, val task: TaskResponseDto) : ScreenArguments
