/*
 * The screen ties its presenter and view together. When the view is created, the presenter hands
 * the Reward from its arguments to the view, which fills the name, category, points and comment
 * fields of screen_reward_details.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.Reward
import com.elberex.core.quantityString
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The reward to show; isBoss and managerId tell whether a manager looks at an employee's reward,
 * details which part of it the caller opened it for.
 */
class RewardDetailsArguments(
    val reward: Reward,
    val isBoss: Boolean,
    val details: Int,
    val userId: Int?,
    val fromModuleName: String?,
    val managerId: Int?
) : ScreenArguments

/**
 * A reward: its name, category, points and the comment it was given with.
 */
class RewardDetailsScreen @Inject constructor(
    presenter: RewardDetailsPresenter,
    view: RewardDetailsView,
    interactor: Interactor
) : Screen<BaseRouter, RewardDetailsPresenter, RewardDetailsView, Interactor, RewardDetailsArguments>(presenter, view, interactor)

class RewardDetailsPresenter : Presenter<BaseRouter, RewardDetailsView, Interactor, RewardDetailsArguments>() {

    /**
     * The reward is set once, when the view is created; nothing here reloads it.
     */
    override fun viewCreated() {
        view.setReward(arguments.reward)
    }
}

class RewardDetailsView : AndroidView<RewardDetailsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_reward_details

    /**
     * The title comes from a string resource, not from the reward's name.
     */
    override fun getTitle(): String = context.getString(R.string.achievements_reward_title_text)

    fun setReward(reward: Reward) {
        root.findViewById<TextView>(R.id.name).text = reward.name
        root.findViewById<TextView>(R.id.category).text = reward.categoryName
        // Uses the same plural resource as the list row, so both show points the same way.
        root.findViewById<TextView>(R.id.points).text =
            context.quantityString(R.plurals.achievements_scores, reward.scores, reward.scores)
        root.findViewById<TextView>(R.id.comment).apply {
            text = reward.comment
            // A null or empty comment hides the field so no blank line shows; any other comment
            // makes it visible again, undoing an earlier GONE.
            visibility = if (reward.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
