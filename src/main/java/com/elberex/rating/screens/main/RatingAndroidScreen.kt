/*
 * Loads the company rating into a pull-to-refresh list and routes taps: a row carrying an
 * IdComponent opens a detalization, and the conditions menu item opens the conditions of the last
 * loaded rating. The first load and each refresh go through onRefresh, which fetches on the IO
 * dispatcher, then on the main thread stores the rating id and hands the rows to the view. The
 * view turns off the refresh spinner both after rows arrive and on error. The presenter's
 * coroutines live in its own job, which destroy cancels.
 */
package com.elberex.rating.screens.main

import android.view.MenuItem
import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getModuleTitle
import com.elberex.core.services.Notifier
import com.elberex.rating.R
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.screens.RatingInteractor
import com.elberex.rating.screens.RatingRowsAdapter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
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
 * The module's start: the company's rating from the top, each user with place and points. A user
 * opens their detalization; the menu opens the rating's conditions.
 */
class RatingAndroidScreen @Inject constructor(
    presenter: RatingPresenter,
    view: RatingView,
    interactor: RatingInteractor
) : Screen<RatingAndroidRouter, RatingPresenter, RatingView, RatingInteractor, ScreenArguments>(presenter, view, interactor)

class RatingPresenter : ListPresenter<RatingAndroidRouter, RatingView, RatingInteractor, ScreenArguments>(), CoroutineScope,
    OnComponentClickListener {

    private val job = SupervisorJob()
    /**
     * Null until the first successful load; a failed refresh leaves the previous id in place.
     */
    private var ratingId: Int? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        // The first load reuses the refresh path.
        onRefresh()
    }

    /**
     * Each call starts its own load and none cancels an earlier one, so the load that finishes
     * last sets ratingId and the rows.
     */
    override fun onRefresh() {
        launch {
            try {
                val (id, rows) = withContext(Dispatchers.IO) { interactor.getRating() }
                // Set before the rows, so once rows are visible the conditions item already has an
                // id to open.
                ratingId = id
                view.setItems(rows)
            } catch (e: CancellationException) {
                // Rethrown so cancellation by destroy isn't reported as an error.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                // showError also stops the refresh spinner.
                view.showError(e.message)
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Rows without an IdComponent ignore the tap; the component's id goes to the router.
        item.get<IdComponent>()?.let { router.startDetalizationScreen(it.id) }
    }

    fun onConditionsClick() {
        // Does nothing until a rating has loaded.
        ratingId?.let { router.startConditionsScreen(it) }
    }

    override fun destroy() {
        cancel()
    }
}

class RatingView : AndroidListView<RatingPresenter, RatingRowsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_rating_list

    override fun getTitle(): String = getModuleTitle()

    override fun getMenuResourceId(): Int = R.menu.menu_rating

    override fun bindView(root: View) {
        super.bindView(root)
        // The refresh gesture is on here, which is why setItems and showError both reset the
        // spinner.
        enableRefresh()
    }

    override fun createAdapter(): RatingRowsAdapter = RatingRowsAdapter(presenter)

    /**
     * True only for the conditions item; false leaves other items to other handlers.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.rating_conditions) {
            presenter.onConditionsClick()
            true
        } else {
            false
        }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
        // The layout has to hold a SwipyRefreshLayout with id swipe_layout.
        root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout).isRefreshing = false
    }

    fun showError(message: String?) {
        root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
