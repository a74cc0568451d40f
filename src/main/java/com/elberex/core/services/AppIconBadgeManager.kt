package com.elberex.core.services

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The number the app's icon shows; launchers take it from the app's notifications.
 */
@Singleton
class AppIconBadgeManager @Inject constructor() {

    var count = 0
        private set

    fun setCount(count: Int) {
        this.count = count
    }
}
