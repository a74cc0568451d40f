package com.elberex.core.services.repository

/**
 * Turns one item into an item of another form.
 */
interface Mapper<F, T> {
    fun map(from: F): T
}
