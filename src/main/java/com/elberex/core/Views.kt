package com.elberex.core

import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.elberex.screens.android.screen.base.AndroidView

/**
 * Taps on a throttled view that come within this many milliseconds of the last handled one are
 * dropped.
 */
private const val THROTTLE_FIRST_CLICK_MS = 500L

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * The view is looked up in the root on first use, so the delegate can be declared before the
 * root is set.
 */
fun <T : View> AndroidView<*>.bind(@IdRes id: Int): Lazy<T> = lazy { root.findViewById<T>(id) }

fun View.dp(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

/**
 * Takes a drawable or a colour resource.
 */
fun View.background(@DrawableRes id: Int) {
    setBackgroundResource(id)
}

/**
 * Only the first tap of a burst reaches the listener; the ones that follow within
 * THROTTLE_FIRST_CLICK_MS are dropped.
 */
fun View.setThrottleFirstClickListener(listener: (View) -> Unit) {
    var nextClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now >= nextClickTime) {
            nextClickTime = now + THROTTLE_FIRST_CLICK_MS
            listener(it)
        }
    }
}
