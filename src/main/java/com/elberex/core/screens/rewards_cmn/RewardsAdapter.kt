/*
 * setRewards wraps each Reward in its own ComponentData holding one ItemComponent. Every row is a
 * RewardHolder on item_reward: its refreshState unwraps that Reward, and its click passes the
 * bound ComponentData to the listener given at construction.
 */
package com.elberex.core.screens.rewards_cmn

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.quantityString
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Rows of rewards (an ItemComponent holding the Reward): name, category and points. A click hands
 * on the row's item.
 */
class RewardsAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    fun setRewards(rewards: List<Reward>) {
        // One ComponentData per reward, in list order.
        setItems(rewards.map { ComponentData { +ItemComponent(it) } })
    }

    /**
     * The view type is ignored: every row gets the same layout and holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        RewardHolder(inflateView(parent, R.layout.item_reward), clickListener)

    private class RewardHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

        private val name: TextView = view.findViewById(R.id.name)
        private val category: TextView = view.findViewById(R.id.category)
        private val points: TextView = view.findViewById(R.id.points)

        init {
            // actualData is read when the click happens, not when the listener is set.
            view.setOnClickListener { clickListener.onComponentClick(actualData) }
        }

        override fun refreshState(actualData: ComponentData) {
            // Throws if the row's data holds no ItemComponent; setRewards always puts one in.
            val reward = actualData.get<ItemComponent>()!!.get<Reward>()
            name.text = reward.name
            category.text = reward.categoryName
            // scores is passed both as the plural count and as the value formatted into the text.
            points.text = itemView.context.quantityString(R.plurals.achievements_scores, reward.scores, reward.scores)
        }
    }
}
