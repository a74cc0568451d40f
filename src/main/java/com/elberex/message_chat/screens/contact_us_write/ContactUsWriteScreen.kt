/*
 * Sends a support letter. The presenter fills the subject spinner from SupportSubjectProvider when
 * the view is created, and the send button hands the chosen position and the text back to it.
 * onSendClick shows progress and posts the letter through MessagesInteractor on the IO dispatcher.
 * On the main thread it then hides the keyboard, notifies the user and goes back; a failure shows
 * the exception's message or the connection text. Requests run in a SupervisorJob scope that
 * destroy cancels.
 */
package com.elberex.message_chat.screens.contact_us_write

import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import com.elberex.core.services.Notifier
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
import com.elberex.message_chat.data.SupportSubjectProvider
import com.elberex.message_chat.screens.common.MessagesInteractor
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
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
 * A letter to support: a subject of SupportSubjectProvider's and the text. Once the server has
 * it, the screen says so and closes; otherwise it tells the server's reason and keeps the text.
 */
internal class ContactUsWriteScreen @Inject constructor(
    presenter: ContactUsWritePresenter,
    view: ContactUsWriteView,
    interactor: MessagesInteractor
) : Screen<MessagesChatAndroidRouter, ContactUsWritePresenter, ContactUsWriteView, MessagesInteractor, ScreenArguments>(presenter, view, interactor)

internal class ContactUsWritePresenter @Inject constructor(
    private val subjectProvider: SupportSubjectProvider
) : Presenter<MessagesChatAndroidRouter, ContactUsWriteView, MessagesInteractor, ScreenArguments>(), CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        // The spinner's positions follow the order of this array.
        view.setSubjects(subjectProvider.get())
    }

    fun onSendClick(subjectIndex: Int, text: String) {
        // Progress starts before launch and ends in the finally block, so it is hidden after
        // success, failure or cancellation alike.
        view.fadeInProgress()
        launch {
            try {
                // The position indexes a second call to get(), so it names the same subject only
                // while the provider returns the same order as when the spinner was filled. The
                // returned number is not used.
                withContext(Dispatchers.IO) { interactor.sendSupportMessage(subjectProvider.get()[subjectIndex], text) }
                view.hideKeyboard()
                view.showSent()
                back()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                view.showError(e.message)
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    override fun destroy() {
        cancel()
    }
}

internal class ContactUsWriteView : AndroidView<ContactUsWritePresenter>() {

    private lateinit var subject: Spinner
    private lateinit var text: EditText

    override fun getLayoutId(): Int = R.layout.screen_contact_us_write

    override fun getTitle(): String = context.getString(R.string.messages_contact_us_title_text)

    override fun bindView(root: View) {
        subject = root.findViewById(R.id.subject)
        text = root.findViewById(R.id.text)
        root.findViewById<View>(R.id.send).setOnClickListener {
            presenter.onSendClick(subject.selectedItemPosition, text.text.toString())
        }
    }

    fun setSubjects(subjects: Array<String>) {
        // Each subject appears as a plain spinner row; its position goes back to onSendClick.
        subject.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, subjects)
    }

    fun showSent() {
        Notifier.notify(root, R.string.messages_contact_us_sent_text, Notifier.Length.LONG)
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
