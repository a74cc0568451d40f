package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.dp
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.recyclerView
import com.elberex.viewdsl.titleTextHigh

/**
 * The row of a choice field: its name, its options, a note when the answer was refused, and a
 * comment input covered by a frame that catches taps while no option is chosen.
 */
class MultipleChoiceFieldLayout(private val isTablet: Boolean, private val parent: ViewGroup) {

    fun Frame.applyViewDsl() {
        val horizontal = this@MultipleChoiceFieldLayout.parent.dp(if (isTablet) 24f else 16f)
        val vertical = this@MultipleChoiceFieldLayout.parent.dp(16f)
        linearLayout(orientation = LinearLayout.VERTICAL) {
            id = DslR.idLayout.contentLayout
            paddingHorizontal(horizontal)
            paddingVertical(vertical)
            titleTextHigh()
            recyclerView()
            addView(TextView(context).apply {
                id = DslR.id.status
                setText(R.string.tasks_field_error_text)
                setTextColor(context.getColor(R.color.wrong))
            })
            addView(FrameLayout(context).apply {
                id = DslR.idLayout.commentFrame
                addView(ElberexEditText(context).apply { id = R.id.edit })
                addView(FrameLayout(context).apply { id = DslR.idLayout.clickableFrame })
            })
        }
    }
}
