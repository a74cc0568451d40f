/*
 * Shows the details of one history task: a non-swipeable list of component fields with dividers,
 * plus a send date, a status label with its indicator, an optional comment and a button that asks
 * the presenter to run the task again. The presenter drives the view through its setters and
 * show/hide methods. The list base class reports emptiness through onEmpty and onNotEmpty, which
 * toggle only the scroll area, while hideContent and showContent toggle the whole root.
 */
package com.elberex.tasks.screens.history_task_detalization

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_task_detalization.adapter.FieldsDetailsAdapter
import com.elberex.tasks.screens.history_task_detalization.adapter.FieldsItemDecoration

class HistoryTaskDetalizationView : AndroidListView<HistoryTaskDetalizationPresenter, FieldsDetailsAdapter>() {

    private val againButton: ElberexButtonView by bind(R.id.complete_again_button)
    private val dateSend: TextView by bind(R.id.date_send)
    private val statusText: TextView by bind(R.id.status_text)
    private val indicator: IndicatorComponentView by bind(R.id.indicator)
    private val commentContainer: LinearLayout by bind(R.id.comment_container)
    private val commentView: TextView by bind(R.id.comment)
    private val content: View by bind(R.id.scroll)
    private var emptyStateListener: OnEmptyStateListener? = null

    /**
     * The adapter also gets the presenter, so rows can report back to it.
     */
    override fun createAdapter(): FieldsDetailsAdapter {
        // The tablet flag decides which backgrounds the holders use.
        return FieldsDetailsAdapter(
            presenter,
            BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
        )
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_tasks_empty_nothing_here
    }

    override fun isSwipeEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_answers_detalization
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Only forwards the tap; the presenter decides what running the task again means.
        againButton.setOnClickListener { presenter.onAgainClick() }
        // Runs after super.bindView so that the list exists before its decoration is added.
        list.addItemDecoration(
            FieldsItemDecoration(
                context,
                R.drawable.decorator_list_divider_left_right_padding
            )
        )
    }

    fun setData(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showAgainButton() {
        againButton.visibility = View.VISIBLE
    }

    fun hideAgainButton() {
        againButton.visibility = View.GONE
    }

    override fun onEmpty() {
        super.onEmpty()
        // Hides only the scroll area, so the rest of the root, including the layout from
        // getEmptyViewLayoutId, stays on screen; the listener is told true for empty.
        content.visibility = View.GONE
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        content.visibility = View.VISIBLE
        emptyStateListener?.onStateChanged(false)
    }

    fun hideContent() {
        // Unlike onEmpty, this hides the whole screen root, not just the scroll area.
        root.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    fun setSendDate(date: String) {
        dateSend.text = date
    }

    fun setStatus(status: String) {
        // Only the exact lowercase strings below get a label; any other value, such as "Failed" or
        // an empty string, clears the text.
        when (status) {
            "checking" -> {

                statusText.text = string(context, R.string.common_under_check_text)
            }

            "failed" -> {

                statusText.text = string(context, R.string.common_not_done_status_text)
            }

            "completed" -> {

                statusText.text = string(context, R.string.common_done_status_text)
            }

            else -> {
                statusText.text = ""
            }
        }
        // The indicator has no blank state, so every status other than checking or failed shows
        // COMPLETED, even one whose label was cleared above.
        indicator.setStatus(
            when (status) {
                "checking" -> IndicatorComponentView.Status.CHECKING
                "failed" -> IndicatorComponentView.Status.FAILED
                else -> IndicatorComponentView.Status.COMPLETED
            }
        )
    }

    fun showNoInternetConnectionError() {
        // Shown as a long message anchored to the root view.
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun openBrowser(url: String?) {
        // Hands the link to whatever app handles ACTION_VIEW; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        val intentOpenUrl = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity.startActivity(intentOpenUrl)
    }

    fun setComment(comment: String) {
        // The container is made visible here, and no method in this view hides it again, so later
        // calls only replace the text.
        commentContainer.visible()
        commentView.toMarkDown(comment)
    }
}
