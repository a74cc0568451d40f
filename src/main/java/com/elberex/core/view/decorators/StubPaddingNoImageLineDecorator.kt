package com.elberex.core.view.decorators

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * The divider line under the rows of a list whose rows have no image, indented like their text.
 */
class StubPaddingNoImageLineDecorator(val context: Context) : RecyclerView.ItemDecoration()
