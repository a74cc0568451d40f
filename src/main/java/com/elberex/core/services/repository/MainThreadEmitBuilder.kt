/*
 * Builds on EmitBuilder: the base listener does the work, and a wrapper posts every call to it
 * onto a Handler made per build.
 */
package com.elberex.core.services.repository

import android.os.Handler
import android.os.Looper

/**
 * An EmitBuilder whose listener runs every callback on the main thread, in the order they came.
 */
class MainThreadEmitBuilder<T> : EmitBuilder<T>() {

    override fun build(): EmitListener<T> {
        val listener = super.build()
        // Posting happens even from the main thread, so callbacks always run later, never inside
        // the caller's frame.
        val handler = Handler(Looper.getMainLooper())
        return object : EmitListener<T> {
            override fun onStart() {
                handler.post { listener.onStart() }
            }

            override fun onSuccess(data: T, source: Source) {
                handler.post { listener.onSuccess(data, source) }
            }

            override fun onError(throwable: Throwable) {
                handler.post { listener.onError(throwable) }
            }

            override fun onCompleted() {
                handler.post { listener.onCompleted() }
            }
        }
    }
}
