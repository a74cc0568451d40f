/*
 * Builds a list row that shows a field's title, a caption picked from the field's input type, and
 * a description clipped to seven lines with a button to expand it. The view tree is built through
 * the DSL inside the constructor call and passed to CommonFieldHolder, and the properties then
 * look up its child views by id. refreshState fills the texts, resets the clip, and waits for the
 * next layout pass to decide whether the expand button is shown.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.dp
import com.elberex.core.string
import com.elberex.tasks.R
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.showFullDescription
import com.elberex.viewdsl.titleCaption
import com.elberex.viewdsl.titleTextHigh

internal class FieldInputValueHolder(parent: ViewGroup, isTablet: Boolean) : CommonFieldHolder(parent.frame {
    linearLayout(orientation = LinearLayout.VERTICAL) {
        paddingVertical(parent.dp(16f))

        titleTextHigh {
            padding(parent.dp(16f), parent.dp(16f), 0, 0)
        }

        linearLayout(orientation = LinearLayout.VERTICAL) {
            id = DslR.idLayout.titleLayout

            titleCaption {
                padding(parent.dp(16f), parent.dp(16f), parent.dp(8f), 0)
            }

            titleTextHigh {
                maxLines = 7
                padding(parent.dp(16f), parent.dp(16f), parent.dp(2f), 0)
            }
        }

        showFullDescription {
            padding(parent.dp(16f), parent.dp(16f), parent.dp(4f), 0)
        }
    }
}, isTablet) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val textLayout: LinearLayout = itemView.findViewById(DslR.idLayout.titleLayout)
    private val fieldName: TextView = itemView.findViewById(R.id.title_caption)
    // Two views carry R.id.title, so this lookup is scoped to textLayout to reach the inner text,
    // while the lookup from itemView for title is expected to hit the outer heading, which comes
    // first in the tree.
    private val description: TextView = textLayout.findViewById(R.id.title)
    private val openFullPanel: TextView = itemView.findViewById(R.id.open_full_panel)

    init {
        // The button label never depends on the bound data, so it is set once here and not on
        // every refresh.
        openFullPanel.text = itemView.context.string(R.string.common_review_read_full_button)
    }

    override fun refreshState(actualData: ComponentData) {
        super.refreshState(actualData)
        // When the component is missing, the null title clears any text left from an earlier bind.
        val titleData = actualData.data[TitleComponent::class.java]?.title
        title.text = titleData
        val fieldNameData = actualData.data[TypeFieldComponent::class.java]?.type

        // Any type not listed, including a null one, falls back to the generic answer placeholder.
        fieldName.text = when (fieldNameData) {
            "email" -> string(R.string.common_email_placeholder)
            "datetime" -> string(R.string.common_ddmmyy_placeholder)
            "phone" -> string(R.string.common_phone_placeholder)
            else -> string(R.string.common_answer_placeholder)
        }

        val descriptionData = actualData.data[DescriptionComponent::class.java]?.description

        description.text = descriptionData
        // A reused row starts cut to seven lines again.
        description.maxLines = 7

        // Show the "read full" button only when the description got truncated by maxLines
        description.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself on the first call keeps the listener from this bind from
                    // firing again on later layouts.
                    description.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Without a layout there is nothing to compare, so the button keeps whatever
                    // visibility it already had.
                    if (description.layout == null) {
                        return
                    }

                    // Any difference between the laid-out text and the full description is taken
                    // as a sign of clipping, and a null description counts as empty.
                    if (description.layout.text.toString() != descriptionData.orEmpty()) {
                        openFullPanel.visibility = View.VISIBLE
                        // A tap removes the line limit for good on this row, until the next
                        // refreshState sets it back to seven.
                        openFullPanel.setOnClickListener {
                            openFullPanel.visibility = View.GONE
                            description.maxLines = Integer.MAX_VALUE
                        }
                    } else {
                        openFullPanel.visibility = View.GONE
                    }
                }
            }
        )
    }
}
