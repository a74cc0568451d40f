package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SearchView

/**
 * The search field of a menu's search item.
 */
class CustomSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SearchView(context, attrs)
