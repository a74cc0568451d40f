/*
 * Both overloads end in a Toast on the view's context; the view only supplies that context.
 */
package com.elberex.core.services

import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short messages over the screen that the view belongs to.
 */
object Notifier {

    /**
     * Maps to Toast's two durations.
     */
    enum class Length(val duration: Int) { SHORT(Toast.LENGTH_SHORT), LONG(Toast.LENGTH_LONG) }

    fun notify(view: View, @StringRes text: Int, length: Length) {
        notify(view, view.context.getString(text), length)
    }

    fun notify(view: View, text: String, length: Length) {
        Toast.makeText(view.context, text, length.duration).show()
    }
}
