package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import android.widget.ImageView

/**
 * An image of a list row.
 */
class ElberexImageComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    fun setImage(@DrawableRes resource: Int) {
        setImageResource(resource)
    }
}
