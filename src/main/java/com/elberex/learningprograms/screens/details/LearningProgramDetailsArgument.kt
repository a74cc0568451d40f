/*
 * Screen arguments with a required program id and an optional, mutable material id.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.screens.ScreenArguments

class LearningProgramDetailsArgument(val id: Int, var materialId : Int? = null) : ScreenArguments
