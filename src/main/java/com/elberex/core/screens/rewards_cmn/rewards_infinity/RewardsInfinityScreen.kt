/*
 * A list screen of rewards. viewCreated loads them from RewardsApiService off the main thread and
 * gives them to the view's RewardsAdapter, or shows the error as a toast. A tap on a row opens
 * RewardDetailsScreen with the tapped Reward and the list's arguments. The presenter is both the
 * coroutine scope, tied to one SupervisorJob that destroy cancels, and the adapter's click
 * listener.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.lazyInject
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.RewardsAdapter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.services.Notifier
import com.elberex.core.services.rewards.RewardsApiService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * The rewards of a category (all categories when null) of a user (everyone's when null), titled
 * with the category or, without one, the module the list was opened from.
 */
class RewardsInfinityScreenArguments(
    val isBoss: Boolean,
    val details: Int,
    val category: Category?,
    val userId: Int?,
    val managerId: Int?,
    val isRating: Boolean,
    val isManager: Boolean,
    val fromModuleName: String
) : ScreenArguments

class RewardsInfinityScreen @Inject constructor(
    presenter: RewardsInfinityPresenter,
    view: RewardsInfinityView,
    interactor: Interactor
) : Screen<BaseRouter, RewardsInfinityPresenter, RewardsInfinityView, Interactor, RewardsInfinityScreenArguments>(presenter, view, interactor)

class RewardsInfinityPresenter : ListPresenter<BaseRouter, RewardsInfinityView, Interactor, RewardsInfinityScreenArguments>(),
    CoroutineScope, OnComponentClickListener {

    private val apiService: RewardsApiService by lazyInject()
    /**
     * One job for the presenter's whole life: destroy cancels every coroutine launched here, and a
     * failed child does not cancel the job.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        launch {
            try {
                // The request runs on the IO dispatcher, and setRewards runs back on Main once it
                // returns. A null userId or category is passed to the service as null.
                view.setRewards(withContext(Dispatchers.IO) { apiService.getRewards(arguments.userId, arguments.category?.id) })
            } catch (e: CancellationException) {
                // Rethrown so that a cancel from destroy stops the coroutine instead of being
                // shown as an error.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                // A null message falls back to the view's connection-error text.
                view.showError(e.message)
            }
        }
    }

    /**
     * A category named "Sales" titles the list "Sales"; with no category, the module name is used.
     */
    fun getTitle(): String = arguments.category?.name ?: arguments.fromModuleName

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Rows without an ItemComponent or a Reward are ignored.
        val reward = item.get<ItemComponent>()?.get<Reward>() ?: return
        // The details screen gets the list's flags and ids unchanged; category, isRating and
        // isManager are not passed on.
        router.forward(
            RewardDetailsScreen::class.java,
            RewardDetailsArguments(reward, arguments.isBoss, arguments.details, arguments.userId, arguments.fromModuleName, arguments.managerId)
        )
    }

    override fun destroy() {
        cancel()
    }
}

class RewardsInfinityView : AndroidListView<RewardsInfinityPresenter, RewardsAdapter>() {

    override fun getLayoutId(): Int = com.elberex.core.R.layout.screen_rewards_list

    override fun getTitle(): String = presenter.getTitle()

    /**
     * The presenter is the click listener, so taps reach onComponentClick.
     */
    override fun createAdapter(): RewardsAdapter = RewardsAdapter(presenter)

    fun setRewards(rewards: List<Reward>) {
        adapter.setRewards(rewards)
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(com.elberex.core.R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
