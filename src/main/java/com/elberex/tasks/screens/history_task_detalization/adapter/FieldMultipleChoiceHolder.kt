/*
 * Renders a history field that holds a list of choices, an optional comment and a title as one
 * list row. The constructor builds the view tree with the view DSL, and the init block looks the
 * views up by id and sets their starting hidden state. Each refreshState call builds a new
 * ChooserAdapter from the ListComponent items, so the list, the toggle label and the comment block
 * follow the data bound last. The isExpanded flag is shared by the label's click handler, the
 * adapter callback and updateList, and it decides which label text is shown.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.toStringLimit
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.screens.common.ChooserAdapter
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.recyclerView
import com.elberex.viewdsl.title
import com.elberex.viewdsl.titleCaption
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.DslR

class FieldMultipleChoiceHolder(
        parent: ViewGroup,
        isTablet: Boolean
) : CommonFieldHolder(parent.frame {
    linearLayout(orientation = LinearLayout.VERTICAL) {
        paddingVertical(parent.dp(16f))
        titleTextHigh {
            padding(parent.dp(16f), parent.dp(16f), 0, 0)
        }
        recyclerView {
            padding(parent.dp(10f), parent.dp(16f), parent.dp(8f), 0)
        }
        title {
            padding(parent.dp(16f), parent.dp(16f), parent.dp(8f), 0)
        }
        linearLayout(orientation = LinearLayout.VERTICAL) {
            // The id lets the holder find this nested comment block after construction and show or
            // hide it as a unit.
            id = DslR.idLayout.titleLayout
            paddingTop(parent.dp(14f))
            titleCaption {
                padding(parent.dp(16f), parent.dp(16f), 0, 0)
            }
            titleTextHigh {
                padding(parent.dp(16f), parent.dp(16f), parent.dp(2f), 0)
            }
        }
    }
}, isTablet) {

    private val textLayout: LinearLayout = itemView.findViewById(DslR.idLayout.titleLayout)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val showHideText: TextView = itemView.findViewById(R.id.title_text)
    private val titleCaption: TextView = itemView.findViewById(R.id.title_caption)
    // The search runs inside textLayout rather than itemView, so it is limited to the comment
    // block's own subtree.
    private val comment: TextView = textLayout.findViewById(R.id.title)
    private val list: RecyclerView = itemView.findViewById(R.id.list)
    // Starts collapsed and is flipped on every click of the toggle label; it only picks the label
    // text, while the adapter keeps its own expansion through toggleExpand.
    private var isExpanded = false

    init {
        // Stays hidden until the adapter callback or updateList decides the list is long enough to
        // need it.
        showHideText.gone()
        showHideText.setTextColor(ContextCompat.getColor(itemView.context, R.color.secondary))
        showHideText.setOnClickListener {
            isExpanded = !isExpanded
            (list.adapter as? ChooserAdapter)?.toggleExpand()
        }
        textLayout.gone()
        titleCaption.text = string(R.string.common_comment_placeholder)
        list.layoutManager = LinearLayoutManager(itemView.context)
        list.isFocusableInTouchMode = true
    }

    override fun refreshState(actualData: ComponentData) {
        super.refreshState(actualData)

        // The elvis branch hides the block when there is no comment, so a reused holder does not
        // keep showing a comment from earlier data.
        actualData.data.get(CommentComponent::class.java)?.comment?.let {
            textLayout.visible()
            comment.text = it.toStringLimit(1000)
        } ?: textLayout.gone()

        actualData.data.get(ListComponent::class.java)?.items?.let { items ->
            val choiceType = if (actualData.data.get(IsMultipleChoiceComponent::class.java) != null) 1 else 0
            val adapter = ChooserAdapter(
                    multipleChoiceType = choiceType,
                    showOnlyAnswer = items.size > MIN_VISIBLE_BUTTONS,
                    callback = {
                        showHideText.visible()
                        if (isExpanded) showHideText.setText(R.string.common_hide_button)
                        else showHideText.setText(R.string.common_show_all_text)
                    }
            )
            // The adapter is attached before its items are set, and a new adapter replaces the old
            // one on every refresh.
            list.adapter = adapter
            adapter.setItems(items)
        }
        title.text = actualData.data.get(TitleComponent::class.java)?.title
    }

    // Cuts the list to the first MIN_VISIBLE_BUTTONS items while collapsed; for 5 items it shows 3
    // with the show-all label when collapsed, all 5 with the hide label when expanded, and for 3
    // or fewer it hides the label.
    private fun updateList() {
        actualData.data.get(ListComponent::class.java)?.items?.let { items ->
            (list.adapter as? ChooserAdapter)?.apply {
                var currentList = items
                if (items.size > MIN_VISIBLE_BUTTONS) {
                    showHideText.visible()
                    if (isExpanded) {
                        showHideText.setText(R.string.common_hide_button)
                    } else {
                        showHideText.setText(R.string.common_show_all_text)
                        currentList = items.take(MIN_VISIBLE_BUTTONS)
                    }
                } else {
                    showHideText.gone()
                }
                setItems(currentList)
            }
        }
    }


    companion object {
        /**
         * A list longer than this gets the show/hide label and is cut to this many items while
         * collapsed.
         */
        const val MIN_VISIBLE_BUTTONS = 3
    }
}
