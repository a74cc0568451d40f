/*
 * Carries the id of the task whose form is opened.
 */
package com.elberex.tasks.screens.process

import com.elberex.screens.ScreenArguments

class TaskProcessArguments(val id: Int) : ScreenArguments
