package com.elberex.core.utils

object StringUtils {

    /**
     * True for null, empty and blank text.
     */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrBlank()
}
