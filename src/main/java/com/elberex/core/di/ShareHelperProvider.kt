package com.elberex.core.di

import android.app.Activity
import java.lang.ref.WeakReference
import javax.inject.Singleton

/**
 * The activity that sharing starts from; null releases it.
 */
@Singleton
class ShareHelperProvider {

    private var activity = WeakReference<Activity>(null)

    fun fromActivity(activity: Activity?) {
        this.activity = WeakReference(activity)
    }
}
