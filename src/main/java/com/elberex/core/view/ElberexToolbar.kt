package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Toolbar

/**
 * The toolbar that screens with their own toolbar put in their layouts.
 */
class ElberexToolbar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs)
