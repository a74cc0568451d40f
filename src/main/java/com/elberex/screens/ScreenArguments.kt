package com.elberex.screens

/**
 * Arguments handed to a screen when it is opened.
 */
interface ScreenArguments
