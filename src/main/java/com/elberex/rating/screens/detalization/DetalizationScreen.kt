/*
 * Shows one user's rating card and a list of rows about them, loaded once when the view is
 * created. Screen.create hands DetalizationArguments to the presenter before viewCreated, so the
 * presenter can read userId there, fetch through the interactor on the IO dispatcher, then fill
 * the view on the main thread with setUser and setItems. The view's rewards button calls back into
 * the presenter, which asks the router for the rewards screen of the same user. Loading runs in
 * the presenter's own job, which destroy cancels.
 */
package com.elberex.rating.screens.detalization

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.rating.R
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.screens.RatingInteractor
import com.elberex.rating.screens.RatingRowsAdapter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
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
 * viewCreated and onRewardsClick read userId without a null check.
 */
class DetalizationArguments(val userId: Int) : ScreenArguments

/**
 * A user's place and points in the rating and what the points were given for, newest first; the
 * button opens the user's rewards.
 */
class DetalizationScreen @Inject constructor(
    presenter: DetalizationPresenter,
    view: DetalizationView,
    interactor: RatingInteractor
) : Screen<RatingAndroidRouter, DetalizationPresenter, DetalizationView, RatingInteractor, DetalizationArguments>(presenter, view, interactor)

class DetalizationPresenter : ListPresenter<RatingAndroidRouter, DetalizationView, RatingInteractor, DetalizationArguments>(),
    CoroutineScope, OnComponentClickListener {

    /**
     * A SupervisorJob keeps one failed child from cancelling the scope, so later launches still
     * run.
     */
    private val job = SupervisorJob()

    /**
     * Main dispatcher, so the code inside launch touches the view on the UI thread; only the block
     * in withContext runs on IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        launch {
            try {
                // The interactor's result splits into the detalization and rows already built as
                // ComponentData for the adapter.
                val (detalization, rows) = withContext(Dispatchers.IO) { interactor.getDetalization(arguments.userId) }
                view.setUser(detalization.user.name, detalization.user.order, interactor.points(detalization.user.points).info)
                view.setItems(rows)
            } catch (e: CancellationException) {
                // Rethrown so the catch below doesn't swallow cancellation; otherwise a load
                // cancelled by destroy would still call showError on a torn-down view.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                // A null message falls back to the connection error text in the view.
                view.showError(e.message)
            }
        }
    }

    fun onRewardsClick() {
        router.startRewardsScreen(arguments.userId)
    }

    /**
     * The adapter takes the presenter as its click listener; taps on these rows do nothing.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
    }

    override fun destroy() {
        // Cancels the job in coroutineContext; anything launched in this scope afterwards starts
        // already cancelled.
        cancel()
    }
}

class DetalizationView : AndroidListView<DetalizationPresenter, RatingRowsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_rating_detalization

    override fun getTitle(): String = context.getString(R.string.achievements_detalization_title_text)

    override fun bindView(root: View) {
        super.bindView(root)
        // The layout has to contain a view with id rewards, or binding fails here.
        root.findViewById<View>(R.id.rewards).setOnClickListener { presenter.onRewardsClick() }
    }

    override fun createAdapter(): RatingRowsAdapter = RatingRowsAdapter(presenter)

    fun setUser(name: String, place: Int, points: String) {
        root.findViewById<TextView>(R.id.name).text = name
        // The place is formatted into a string resource, so place 3 fills 3 into that text.
        root.findViewById<TextView>(R.id.place).text = context.getString(R.string.achievements_place_text, place)
        root.findViewById<TextView>(R.id.points).text = points
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
