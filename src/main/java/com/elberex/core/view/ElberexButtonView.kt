package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * The app's button.
 */
open class ElberexButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Button(context, attrs)
