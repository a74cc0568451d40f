package com.elberex.core.screens

import com.elberex.screens.ScreenArguments

/**
 * Arguments of a screen that gives its result to the listener.
 */
open class ScreenArgumentsForResult(resultListener: ResultListener<*>) : ScreenArguments
