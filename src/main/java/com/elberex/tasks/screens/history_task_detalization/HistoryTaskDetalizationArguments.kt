package com.elberex.tasks.screens.history_task_detalization

import com.elberex.screens.ScreenArguments

/**
 * The answer to show.
 */
class HistoryTaskDetalizationArguments(val id: Int) : ScreenArguments
