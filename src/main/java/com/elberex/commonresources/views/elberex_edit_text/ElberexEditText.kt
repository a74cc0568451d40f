package com.elberex.commonresources.views.elberex_edit_text

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * The app's text input.
 */
class ElberexEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EditText(context, attrs) {

    /**
     * Enables the input, or disables it and shows it faded.
     */
    fun setVisibleEnabled(enabled: Boolean) {
        isEnabled = enabled
        alpha = if (enabled) 1f else DISABLED_ALPHA
    }

    fun setAlphaInputLayout(alpha: Float) {
        this.alpha = alpha
    }

    private companion object {
        const val DISABLED_ALPHA = .5f
    }
}
