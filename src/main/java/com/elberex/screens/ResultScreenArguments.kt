package com.elberex.screens

/**
 * Arguments that a closed screen hands back to the screen below it.
 */
interface ResultScreenArguments
