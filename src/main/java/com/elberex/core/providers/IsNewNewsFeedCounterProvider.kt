package com.elberex.core.providers

import javax.inject.Inject
import javax.inject.Singleton

/**
 * How many news feed posts have come by push since the app last started.
 */
@Singleton
class IsNewNewsFeedCounterProvider @Inject constructor() {

    private var count = 0

    fun add(count: Int) {
        this.count += count
    }

    fun get(): Int = count
}
