/*
 * Arguments for the tasks list screen; they carry no values.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.screens.ScreenArguments

class TasksArguments : ScreenArguments
