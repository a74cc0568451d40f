package com.elberex.screens.android.app

import com.elberex.screens.android.app.activity.ContainerActivity
import java.lang.ref.WeakReference

/**
 * The activity that shows modules now: the one that handled the last link.
 */
class ContainerActivityProvider {

    private var activity = WeakReference<ContainerActivity>(null)

    fun set(activity: ContainerActivity) {
        this.activity = WeakReference(activity)
    }

    fun get(): ContainerActivity? = activity.get()
}
