/*
 * Shows one task's answer form: the task's name and HTML-rendered description above a list of
 * field rows from TaskFieldsAdapter, and a send button whose click goes to the presenter. The
 * presenter drives the view. It sets the task and the fields and calls the show methods for short
 * or long notices on the root view.
 */
package com.elberex.tasks.screens.process

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.toHtml
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.screens.process.adapter.TaskFieldsAdapter

class TaskProcessView : AndroidListView<TaskProcessPresenter, TaskFieldsAdapter>() {

    private val title: TextView by bind(R.id.title)
    private val description: TextView by bind(R.id.description)

    override fun getLayoutId(): Int = R.layout.screen_task_process

    /**
     * The adapter gets the presenter as its click listener, and the tablet flag is read from the
     * app's assembly under the IsTablet name.
     */
    override fun createAdapter(): TaskFieldsAdapter = TaskFieldsAdapter(
        presenter,
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    )

    override fun bindView(root: View) {
        super.bindView(root)
        root.findViewById<View>(R.id.send_button).setOnClickListener { presenter.onSendClick() }
    }

    fun setTask(task: TaskResponseDto) {
        title.text = task.name
        // A task with no description sets null, which leaves the text empty.
        description.text = task.description?.toHtml()
        setTitle(task.name.orEmpty())
    }

    fun setFields(fields: List<ComponentData>) {
        adapter.setItems(fields)
    }

    fun showChooseOptionFirst() {
        Notifier.notify(root, R.string.tasks_choose_option_first_text, Notifier.Length.SHORT)
    }

    fun showError(message: String?) {
        // A null message falls back to the generic field-error text; this notice and the network
        // one stay longer than the choose-option notice.
        Notifier.notify(root, message ?: context.getString(R.string.tasks_field_error_text), Notifier.Length.LONG)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
