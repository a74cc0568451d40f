/*
 * Shares one comment screen between admin channel messages and feed posts. Subclasses supply load
 * and send for their endpoints, and the presenter runs them on the IO dispatcher, then updates the
 * view on the main thread. The view's send button passes the typed text to onSendClick, which
 * posts it, clears the field and reloads the whole list through onRefresh. Both paths run in a
 * SupervisorJob scope that destroy cancels. Errors reach the view as a notification with the
 * exception's message or the connection text.
 */
package com.elberex.message_chat.screens.common

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.screens.comments.CommentHolder
import com.elberex.core.screens.comments.CommentOptionsListener
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.services.Notifier
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
import com.elberex.message_chat.data.api.CommentBean
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The comments of a message or a post (the arguments' id), oldest first, with a field to add one.
 */
internal abstract class MessagesCommentsPresenter<V : MessagesCommentsView> :
    ListPresenter<MessagesChatAndroidRouter, V, MessagesInteractor, CommentsArguments>(), CoroutineScope,
    OnComponentClickListener, OnSelectedCommentListener, CommentOptionsListener {

    /**
     * SupervisorJob parent: destroy cancels every load and send launched here, and one child
     * failing does not cancel the others.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    protected abstract suspend fun load(id: Int): List<CommentBean>

    protected abstract suspend fun send(id: Int, text: String): CommentBean

    override fun viewCreated() {
        onRefresh()
    }

    override fun onRefresh() {
        launch {
            try {
                val comments = withContext(Dispatchers.IO) { load(arguments.id) }
                view.setItems(comments.map { interactor.toComponent(it).apply { plusAssign(IsHeaderComponent) } })
            } catch (e: CancellationException) {
                // Rethrown so that a screen destroyed mid-request ends the coroutine instead of
                // showing an error.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                view.showError(e.message)
            }
        }
    }

    fun onSendClick(text: String) {
        launch {
            try {
                // The returned comment is not used; the list is reloaded instead. The input is
                // cleared only after the server accepted the text, so a failed send leaves the
                // typed text in place.
                withContext(Dispatchers.IO) { send(arguments.id, text) }
                view.clearInput()
                onRefresh()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                view.showError(e.message)
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
    }

    override fun onCommentSelected(item: ComponentData) {
    }

    override fun onAnswerClick(item: ComponentData) {
    }

    override fun isAvailableOptions(): Boolean = false

    override fun onReply(item: ComponentData) {
    }

    override fun destroy() {
        cancel()
    }
}

internal abstract class MessagesCommentsView :
    AndroidListView<MessagesCommentsPresenter<*>, MessagesCommentsView.CommentsAdapter>() {

    /**
     * Set in bindView; clearInput must not run before bindView has set it.
     */
    private lateinit var input: EditText

    override fun getLayoutId(): Int = R.layout.screen_messages_comments

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_messages_empty

    override fun bindView(root: View) {
        super.bindView(root)
        input = root.findViewById(R.id.comment_text)
        root.findViewById<View>(R.id.send).setOnClickListener { presenter.onSendClick(input.text.toString()) }
    }

    override fun createAdapter(): CommentsAdapter = CommentsAdapter(presenter)

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun clearInput() {
        input.setText("")
        hideKeyboard()
    }

    fun showError(message: String?) {
        // A null exception message falls back to the generic connection error text.
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }

    class CommentsAdapter(private val presenter: MessagesCommentsPresenter<*>) : ComponentAdapter() {

        /**
         * Every row uses CommentHolder whatever its type. The presenter is passed for all three
         * listener arguments, since it implements the click, selection and options interfaces.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            p: Presenter<*, *, *, *>?
        ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            CommentHolder(inflateView(parent, R.layout.item_comment), presenter, presenter, presenter)
    }
}
