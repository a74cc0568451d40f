/*
 * Lists a user's rewards, loaded once when the view is created, straight from RewardsApiService
 * rather than through an interactor, and opens a reward's details on tap. The user id comes from
 * RewardsArgument, which Screen.create sets before viewCreated. Loading runs on the IO dispatcher
 * and the list goes to the shared RewardsAdapter on the main thread, with a notice on failure.
 * destroy cancels the presenter's job so nothing reaches the view afterwards.
 */
package com.elberex.rating.screens.rewards

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.lazyInject
import com.elberex.core.screens.rewards_cmn.RewardsAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.rewards.RewardsApiService
import com.elberex.rating.R
import com.elberex.rating.RatingAndroidRouter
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
 * viewCreated reads userId without a null check.
 */
class RewardsArgument(val userId: Int) : ScreenArguments

/**
 * A user's rewards; one opens its details.
 */
class RewardsAndroidScreen @Inject constructor(
    presenter: RewardsPresenter,
    view: RewardsView,
    interactor: Interactor
) : Screen<RatingAndroidRouter, RewardsPresenter, RewardsView, Interactor, RewardsArgument>(presenter, view, interactor)

class RewardsPresenter : ListPresenter<RatingAndroidRouter, RewardsView, Interactor, RewardsArgument>(), CoroutineScope,
    OnComponentClickListener {

    private val apiService: RewardsApiService by lazyInject()
    /**
     * A SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        launch {
            try {
                // Only the API call runs on IO; setRewards runs back on the main thread.
                view.setRewards(withContext(Dispatchers.IO) { apiService.getRewards(arguments.userId, null) })
            } catch (e: CancellationException) {
                // Rethrown so cancellation by destroy isn't reported as an error.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                // A null message falls back to the connection error text in the view.
                view.showError(e.message)
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A row without an ItemComponent holding a Reward still calls the router, with a null
        // reward.
        router.startRewardDetailsScreen(item.get<ItemComponent>()?.get<Reward>(), false, 0, null)
    }

    override fun destroy() {
        // After this, anything launched in this scope starts cancelled.
        cancel()
    }
}

class RewardsView : AndroidListView<RewardsPresenter, RewardsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_rewards_list

    override fun getTitle(): String = context.getString(R.string.achievements_rewards_title_text)

    /**
     * The adapter takes the presenter as its click listener.
     */
    override fun createAdapter(): RewardsAdapter = RewardsAdapter(presenter)

    fun setRewards(rewards: List<Reward>) {
        adapter.setRewards(rewards)
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
