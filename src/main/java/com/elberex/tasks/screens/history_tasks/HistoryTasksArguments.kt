/*
 * Carries nothing: the answer history screen needs no input.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.screens.ScreenArguments

class HistoryTasksArguments : ScreenArguments
