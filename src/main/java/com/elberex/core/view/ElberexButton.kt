package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * The app's plain text button.
 */
open class ElberexButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Button(context, attrs)
