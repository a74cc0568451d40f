package com.elberex.core.screens

/**
 * Hears what a screen started for a result gives back.
 */
interface ResultListener<T> {
    fun onResult(data: T)
}
