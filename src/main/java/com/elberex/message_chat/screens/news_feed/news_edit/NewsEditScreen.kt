/*
 * Edits a feed post's text. With arguments, the presenter fetches the post by itemId and fills the
 * field; without them, the field starts empty. Save sends the text together with itemId, or null
 * when there are no arguments, through MessagesInteractor on the IO dispatcher. It then hides the
 * keyboard and goes back; errors show the exception's message or the connection text. Both
 * requests run in a SupervisorJob scope that destroy cancels.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import android.view.View
import android.widget.EditText
import com.elberex.core.services.Notifier
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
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
 * The post of the feed at position in the list, by its id.
 */
class NewsEditScreenArguments(val itemId: Int, val position: Int) : ScreenArguments

/**
 * Writes a new post of the feed (no arguments) or edits one (its text is loaded first). Saving
 * closes the screen; a refusal tells the server's reason and keeps the text.
 */
internal class NewsEditScreen @Inject constructor(
    presenter: NewsEditPresenter,
    view: NewsEditView,
    interactor: MessagesInteractor
) : Screen<MessagesChatAndroidRouter, NewsEditPresenter, NewsEditView, MessagesInteractor, NewsEditScreenArguments>(presenter, view, interactor)

internal class NewsEditPresenter : Presenter<MessagesChatAndroidRouter, NewsEditView, MessagesInteractor, NewsEditScreenArguments>(),
    CoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        // No arguments means a new post, so there is nothing to load.
        val id = arguments?.itemId ?: return
        launch {
            try {
                // Only the text of the fetched post is used; on failure the field stays as it was.
                view.setText(withContext(Dispatchers.IO) { interactor.getNews(id) }.text)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                view.showError(e.message)
            }
        }
    }

    fun onSaveClick(text: String) {
        // Progress is hidden in the finally block, so it ends on success, failure or cancellation.
        view.fadeInProgress()
        launch {
            try {
                // The same itemId decides between create and update; the saved post the server
                // returns is not used here.
                withContext(Dispatchers.IO) { interactor.saveNews(arguments?.itemId, text) }
                view.hideKeyboard()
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

internal class NewsEditView : AndroidView<NewsEditPresenter>() {

    /**
     * lateinit: bindView must set it before setText or the save click read it.
     */
    private lateinit var text: EditText

    override fun getLayoutId(): Int = R.layout.screen_news_edit

    override fun getTitle(): String = context.getString(R.string.messages_news_edit_title_text)

    override fun bindView(root: View) {
        text = root.findViewById(R.id.text)
        root.findViewById<View>(R.id.save).setOnClickListener { presenter.onSaveClick(text.text.toString()) }
    }

    fun setText(value: String) {
        text.setText(value)
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
