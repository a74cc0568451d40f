package com.elberex.core.providers

import androidx.annotation.ColorInt

/**
 * Picks a colour for a status string.
 */
interface ColorSelector {

    @ColorInt
    fun getColor(statusDeadline: String): Int
}
