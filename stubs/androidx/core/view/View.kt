// Stand-in for androidx core-ktx's View extensions (not served here): isVisible, as VISIBLE or GONE.
package androidx.core.view

import android.view.View

var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
