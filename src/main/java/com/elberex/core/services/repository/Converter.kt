package com.elberex.core.services.repository

/**
 * Turns data of one form, as a whole, into another.
 */
interface Converter<F, T> {
    fun convert(data: F): T
}
