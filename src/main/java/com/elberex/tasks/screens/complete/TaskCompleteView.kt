/*
 * Shows the outcome of a sent answer; the presenter sets the texts and chooses the image and
 * buttons, and both button clicks go back to it.
 */
package com.elberex.tasks.screens.complete

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.bind
import com.elberex.core.gone
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.tasks.R

/**
 * The result of an answer, with the ways on: to all tasks, or the task once more.
 */
class TaskCompleteView : AndroidView<TaskCompletePresenter>() {

    private val image: ImageView by bind(R.id.image)
    private val title: TextView by bind(R.id.title)
    private val subTitle: TextView by bind(R.id.description)
    private val retryButton: View by bind(R.id.retry_button)

    override fun getLayoutId(): Int = R.layout.screen_task_complete

    override fun bindView(root: View) {
        // The all-tasks button is looked up here, because only its listener is needed.
        root.findViewById<View>(R.id.all_tasks_button).setOnClickListener { presenter.onAllTasksBtnClick() }
        retryButton.setOnClickListener { presenter.onRetryBtnClick() }
    }

    fun setTitleText(text: String) {
        title.text = text
    }

    fun setSubTitleText(text: String) {
        subTitle.text = text
    }

    /**
     * Sets the warning icon on the result image.
     */
    fun showWarnImage() {
        image.setImageResource(R.drawable.ic_task_warn)
    }

    /**
     * Once gone, the retry button stays hidden, since nothing in this view shows it again.
     */
    fun hideRetryBtn() {
        retryButton.gone()
    }
}
