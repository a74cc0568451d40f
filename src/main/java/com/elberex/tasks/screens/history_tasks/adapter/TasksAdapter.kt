/*
 * Shows a mixed list of date header rows and task rows. getItemViewType picks the row type from
 * the item's components, and onCreateViewHolder builds the matching layout with the view DSL.
 * isHeader reuses the same type check, so getHeaderPositionForItem can answer the sticky header
 * decoration with the nearest date row at or above a position. Binding the last row notifies the
 * downward scroll listener. setSelectedById selects an item by the id in its IdComponent.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.ViewGroup

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsDateComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.answerView
import com.elberex.viewdsl.comment
import com.elberex.viewdsl.date
import com.elberex.viewdsl.dateView
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.indicator
import com.elberex.viewdsl.text
import com.elberex.viewdsl.time
import com.elberex.viewdsl.titleTextHigh

class TasksAdapter(
        private val clickListener: OnComponentClickListener,
        private val downScrollListener: OnDownScrollListener
) : ComponentAdapter(), StickHeaderItemDecoration.StickyHeaderInterface {

    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    companion object {

        // View type codes: getItemViewType returns them and onCreateViewHolder switches on them.
        const val TYPE_DATE = 0
        const val TYPE_ANSWER = 1
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>?> {
        // Any type other than TYPE_DATE gets a task row layout.
        return if (type == TYPE_DATE) {
            DateHolder(parent.frame {
                dateView {
                    date {
                        paddingLeft(parent.dp(16f))
                        paddingTop(parent.dp(32f))

                        date()
                    }
                }
            }) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>?>
        } else {
            // Only task rows receive the click listener. DateHolder is built without it.
            TaskHolder(parent.frame {
                answerView {
                    left {
                        paddingLeft(parent.dp(16f))
                        paddingTop(parent.dp(16f))
                        indicator()
                    }

                    middleStatusAndComment {
                        titleTextHigh()
                        comment()
                    }

                    middle {
                        paddingLeft(parent.dp(8f))
                        paddingTop(parent.dp(8f))
                        paddingRight(parent.dp(36f))

                        text(maxLines = 1) {
                            paddingTop(parent.dp(4f))
                            paddingBottom(parent.dp(13f))
                        }
                    }

                    right {
                        paddingTop(parent.dp(36f))
                        paddingRight(parent.dp(16f))

                        time()
                    }
                }
            }, clickListener) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>?>
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A row is a date header only when its data holds an IsDateComponent. Every other item,
        // including one with no components at all, is treated as an answer row.
        return if (getItem(position).data.get(IsDateComponent::class.java) is IsDateComponent) TYPE_DATE else TYPE_ANSWER
    }

    override fun onBindViewHolder(
            holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>?>,
            position: Int
    ) {
        // The parent binds first. The listener then fires on every bind of the last position, so
        // it can fire more than once for the same item when that row is rebound.
        super.onBindViewHolder(holder, position)
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    /**
     * Walks back from itemPosition to the first header at or before it. For rows [date, task,
     * task, date, task], item 2 gives 0 and item 4 gives 3. If no header exists at or above the
     * item, it returns -1.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var headerPosition = -1
        var currentPosition = itemPosition
        while (currentPosition >= 0) {
            if (isHeader(currentPosition)) {
                headerPosition = currentPosition
                break
            }
            currentPosition -= 1
        }
        return headerPosition
    }

    /**
     * Taps on the sticky header are ignored.
     */
    override fun onClickHeader(childAdapterPosition: Int) {
        // Do nothing
    }

    override fun isHeader(itemPosition: Int): Boolean =
            getItemViewType(itemPosition) == TYPE_DATE

    /**
     * Selects only the first item whose IdComponent id matches. Items without an IdComponent never
     * match, and when no item matches, nothing is selected.
     */
    fun setSelectedById(id: Int) {
        items.firstOrNull {
            it.data.get(IdComponent::class.java)?.id == id
        }?.run(::setSelected)
    }

}
