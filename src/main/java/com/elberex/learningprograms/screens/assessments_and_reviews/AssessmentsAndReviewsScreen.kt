/*
 * Shows the reviews of one program. When the view is created, the presenter launches a coroutine
 * on the main thread and fetches the feedback list on the IO dispatcher through the interactor and
 * the API service. It passes the module id from the module configuration and the program id from
 * the arguments, then hands the list to the view. The view swaps the adapter's list and switches
 * between the list and the empty layout; a failure shows a long notice instead. Destroying the
 * presenter cancels its job, which stops a fetch still running.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import android.view.ViewGroup
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.Notifier
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.adapter.ReviewHolder
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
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

class AssessmentsAndReviewsArguments(val programId: Int) : ScreenArguments

/**
 * The reviews of a program, or the empty state when it has none.
 */
class AssessmentsAndReviewsScreen @Inject constructor(
    presenter: AssessmentsAndReviewsPresenter,
    view: AssessmentsAndReviewsView,
    interactor: AssessmentsAndReviewsInteractor
) : Screen<LearningProgramsRouter, AssessmentsAndReviewsPresenter, AssessmentsAndReviewsView, AssessmentsAndReviewsInteractor, AssessmentsAndReviewsArguments>(presenter, view, interactor)

class AssessmentsAndReviewsInteractor @Inject constructor(private val apiService: LearningProgramsApiService) : Interactor() {

    /**
     * Suspends on the API call; the presenter runs it under Dispatchers.IO.
     */
    suspend fun getReviews(moduleId: Int, programId: Int): List<FeedbackAndMeta> = apiService.getFeedbacks(moduleId, programId)
}

class AssessmentsAndReviewsPresenter : ListPresenter<LearningProgramsRouter, AssessmentsAndReviewsView, AssessmentsAndReviewsInteractor, AssessmentsAndReviewsArguments>(),
    CoroutineScope {

    /**
     * A SupervisorJob, so a failing child does not cancel the scope itself; destroy cancels it
     * explicitly.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        launch {
            try {
                view.setItems(withContext(Dispatchers.IO) { interactor.getReviews(getModuleConfiguration().id, arguments.programId) })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view.showError(e.message)
            }
        }
    }

    override fun destroy() {
        // Cancels the job; any launch on this scope afterwards is cancelled at once, so the
        // presenter cannot load again.
        cancel()
    }
}

class AssessmentsAndReviewsView : AndroidListView<AssessmentsAndReviewsPresenter, AssessmentsAndReviewsView.ReviewsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_rating_plain_list

    override fun getTitle(): String = context.getString(R.string.lj_reviews_title_text)

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_lj_reviews_empty

    override fun createAdapter() = ReviewsAdapter(presenter)

    fun setItems(items: List<FeedbackAndMeta>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
        // An empty list shows the layout from getEmptyViewLayoutId in place of the list.
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun showError(message: String?) {
        // A null message falls back to the connection error text.
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }

    class ReviewsAdapter(presenter: AssessmentsAndReviewsPresenter) :
        ListAdapter<AssessmentsAndReviewsPresenter, FeedbackAndMeta, ReviewHolder>(presenter) {

        var items: List<FeedbackAndMeta> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: AssessmentsAndReviewsPresenter) =
            ReviewHolder(inflateView(parent, R.layout.item_lj_review), presenter)

        override fun getItem(position: Int) = items[position]

        override fun getItemCount() = items.size
    }
}
