/*
 * Binds one multiple-choice field row: a title, a list of choices drawn by ChooserAdapter, an
 * optional comment box and an error status view, all found in the layout built by
 * MultipleChoiceFieldLayout. refreshState fills the row from its ComponentData. Every choice
 * change calls updateCommentField, which enables the comment only once some item carries
 * IsCheckedComponent. Typed comment text goes back into the bound data as a CommentComponent, and
 * clicks and choice changes are reported to the OnComponentClickListener with an action string.
 */
package com.elberex.tasks.screens.process.adapter

import android.animation.LayoutTransition
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsMultipleChoiceComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.tasks.R as TasksR
import com.elberex.tasks.screens.common.ChooserAdapter
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame

class FieldMultipleChoiceHolder(
    parent: ViewGroup,
    private val componentClickListener: OnComponentClickListener,
    isTablet: Boolean
) : CommonFieldHolder(
    parent frame (fun(frame: Frame) {
        with(MultipleChoiceFieldLayout(isTablet = isTablet, parent = parent)) { frame.applyViewDsl() }
    })
) {
    private val title: TextView = itemView.findViewById(TasksR.id.title)
    private val comment: ElberexEditText = itemView.findViewById(TasksR.id.edit)
    private val list: RecyclerView = itemView.findViewById(TasksR.id.list)
    private val frame: FrameLayout = itemView.findViewById(DslR.idLayout.clickableFrame)
    private val commentFrame: FrameLayout = itemView.findViewById(DslR.idLayout.commentFrame)
    private val statusFrame: View = itemView.findViewById(DslR.id.status)
    private val contentLayout: ViewGroup = itemView.findViewById(DslR.idLayout.contentLayout)

    private val hapticsService = BaseApp.application.assembly.getInstance(HapticsService::class.java)

    init {
        contentLayout.layoutTransition = LayoutTransition()
        comment.hint = string(TasksR.string.common_comment_placeholder)
        // The comment starts disabled and dimmed, and updateCommentField enables it once a choice
        // is checked.
        comment.setVisibleEnabled(false)
        comment.setAlphaInputLayout(.5f)
        comment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Comment text is capped at 1000 characters
                    if (it.length > 1000) {
                        val newText = it.take(1000).toString()
                        // Replacing the text fires this watcher again with exactly 1000
                        // characters, so that second pass stores the cut text; pasting 1200
                        // characters keeps the first 1000 and puts the cursor at the end.
                        comment.setText(newText)
                        comment.setSelection(newText.length)
                    } else {
                        // Storing the text in the bound data lets refreshState restore it when the
                        // row is bound again.
                        actualData?.apply { +CommentComponent(it.toString()) }
                    }
                }
            }
        })
        // This frame is visible only while no choice is checked, which is when the comment is
        // disabled, so a tap reports the disabled comment to the listener.
        frame.setOnClickListener {
            if (!comment.isEnabled) {
                componentClickListener.onComponentClick(actualData!!, "action_click_on_disabled_comment")
            }
        }
        list.layoutManager = LinearLayoutManager(itemView.context)
    }

    override fun refreshState(actualData: ComponentData) {
        // The comment area is shown only when the data carries IsAllowCommentingComponent.
        if (actualData.data[IsAllowCommentingComponent::class.java] is IsAllowCommentingComponent) {
            commentFrame.visible()
        } else {
            commentFrame.gone()
        }

        if (hasErrors(actualData)) {
            statusFrame.visible()
        } else {
            statusFrame.gone()
        }

        // The comment stored for this field, so a remade or reused row shows its own.
        val text = actualData.data[CommentComponent::class.java]?.comment.orEmpty()
        // Comparing first avoids a setText for unchanged text, which would fire the watcher again
        // and reset the cursor.
        if (comment.text.toString() != text) comment.setText(text)

        val listComponent = actualData.data[ListComponent::class.java]
        val items = listComponent?.items
        if (items != null) {
            // A new adapter is built on each refresh, and its callback re-checks the comment
            // state, plays haptics and reports each choice change; without ListComponent items the
            // old adapter stays and the comment state is not recomputed.
            val adapter = ChooserAdapter(
                actualData.data[IsMultipleChoiceComponent::class.java] is IsMultipleChoiceComponent,
                {
                    updateCommentField()
                    hapticsService.trigger(itemView)
                    componentClickListener.onComponentClick(actualData, "action_chooser_change")
                }
            )
            list.adapter = adapter
            adapter.setItems(items)
            // Applies the comment state for choices already checked, so a row whose data already
            // has a checked item opens with the comment enabled.
            updateCommentField()
        }
        title.text = getTitle()
    }

    private fun hasErrors(actualData: ComponentData): Boolean = actualData.contains(IsErrorComponent)

    private fun updateCommentField() {
        val hasItemChecked =
            (actualData as ComponentData).data[ListComponent::class.java]?.items?.any {
                it.contains(IsCheckedComponent)
            } == true

        if (hasItemChecked) {
            frame.gone()
        } else {
            frame.visible()
        }

        comment.setVisibleEnabled(hasItemChecked)
    }
}
