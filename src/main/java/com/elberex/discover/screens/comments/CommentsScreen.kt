/*
 * Loads a video's comments into a list and posts new comments or replies. CommentsInteractor
 * fetches comments through DiscoverApiService and turns each one into a ComponentData.
 * CommentsPresenter runs these calls on IO from main-thread coroutines and passes the results or
 * errors to CommentsView. Choosing reply on a comment stores it in replyTo, whose id goes with the
 * next send. After a successful send, the reply is cleared, the input is emptied and the list is
 * loaded again.
 */
package com.elberex.discover.screens.comments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.ParentDescriptionComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.gone
import com.elberex.core.screens.comments.CommentHolder
import com.elberex.core.screens.comments.CommentOptionsListener
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.visible
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.R
import com.elberex.discover.data.DiscoverCommentDto
import com.elberex.discover.services.DiscoverApiService
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * The comments of a video, oldest first, and a field to write one, also as a reply.
 */
class CommentsScreen @Inject constructor(
    presenter: CommentsPresenter,
    view: CommentsView,
    interactor: CommentsInteractor
) : Screen<DiscoverRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(presenter, view, interactor)

class CommentsInteractor : Interactor() {

    private val apiService by inject<DiscoverApiService>()
    private val timeHandler by inject<ElberexTimeHandler>()
    private val context by inject<Context>()

    /**
     * The components keep the order of the list the API returns.
     */
    suspend fun getComments(id: Int): List<ComponentData> = apiService.getComments(id).map(::toComponentData)

    suspend fun sendComment(id: Int, text: String, parentId: Int?) {
        apiService.sendComment(id, text, parentId)
    }

    /**
     * Every comment gets its id, user name, text, formatted date and a placeholder for image
     * errors. It gets an image component only when its user has an image. TypeStringComponent is
     * "self" for the user's own comments and "other" otherwise.
     */
    private fun toComponentData(comment: DiscoverCommentDto) = ComponentData {
        +IdComponent(comment.id)
        +IsHeaderComponent
        +TitleComponent(comment.user?.name)
        +comment.user?.image?.let { ImageComponent(it) }
        +ImageErrorComponent(R.drawable.ic_icon_placeholder)
        +DescriptionComponent(comment.text)
        +StringDateComponent(timeHandler.getDateWithTimeFirst(context, comment.createdAt))
        +TypeStringComponent(if (comment.isMine) "self" else "other")
        // The parent's name and text are added only to a reply.
        comment.parent?.let {
            +ParentDataComponent(it.name)
            +ParentDescriptionComponent(it.text)
        }
    }
}

class CommentsPresenter : Presenter<DiscoverRouter, CommentsView, CommentsInteractor, CommentsArguments>(),
    OnComponentClickListener, OnSelectedCommentListener, CommentOptionsListener, CoroutineScope {

    /**
     * The getter makes a new Job at each read, so each launch has its own separate parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * The comment being answered, or null for a plain comment. It is read at send time.
     */
    private var replyTo: ComponentData? = null

    /**
     * The comments load again each time the screen is shown.
     */
    override fun showed() {
        load()
    }

    private fun load() {
        // Without arguments there is no video id, so nothing loads.
        val id = arguments?.id ?: return
        launch {
            try {
                // The fetch runs on IO, and setItems runs back on the main thread.
                view.setItems(withContext(Dispatchers.IO) { interactor.getComments(id) })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view.showError(e.message)
            }
        }
    }

    fun onSendClick(text: String) {
        val id = arguments?.id ?: return
        launch {
            try {
                // The id of the comment in replyTo is sent as parentId; null makes a top-level
                // comment.
                withContext(Dispatchers.IO) { interactor.sendComment(id, text, replyTo?.get<IdComponent>()?.id) }
                // These steps run only after a successful send, so a failed send keeps the typed
                // text and the reply target.
                onReplyCancel()
                view.clearInput()
                load()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view.showError(e.message)
            }
        }
    }

    fun onReplyCancel() {
        // The field and the label are cleared together so they stay in step.
        replyTo = null
        view.showReplyTo(null)
    }

    /**
     * A new comment needs no marking here.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
    }

    override fun onCommentSelected(item: ComponentData) {
    }

    override fun onAnswerClick(item: ComponentData) {
    }

    /**
     * Options are offered for every comment.
     */
    override fun isAvailableOptions(): Boolean = true

    override fun onReply(item: ComponentData) {
        replyTo = item
        // A comment without a title shows an empty name in the label.
        view.showReplyTo(item.get<TitleComponent>()?.title ?: "")
    }
}

class CommentsView : AndroidListView<CommentsPresenter, CommentsAdapter>() {

    private lateinit var input: EditText
    private lateinit var replyTo: TextView

    override fun getLayoutId(): Int = R.layout.screen_discover_comments

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_discover_comments_empty

    /**
     * Tapping the reply label cancels the reply. Send passes the raw input text, even when it is
     * empty.
     */
    override fun bindView(root: View) {
        super.bindView(root)
        input = root.findViewById(R.id.comment_input)
        replyTo = root.findViewById(R.id.reply_to)
        replyTo.setOnClickListener { presenter.onReplyCancel() }
        root.findViewById<View>(R.id.send).setOnClickListener { presenter.onSendClick(input.text.toString()) }
    }

    override fun createAdapter() = CommentsAdapter(presenter)

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
        // The item count chooses between the empty-view layout and the list.
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun showReplyTo(name: String?) {
        // null hides the label; a name is shown through the common_reply_to_text string.
        if (name == null) {
            replyTo.gone()
        } else {
            replyTo.text = context.getString(R.string.common_reply_to_text, name)
            replyTo.visible()
        }
    }

    fun clearInput() {
        input.setText("")
    }

    fun showError(message: String?) {
        // An error without a message falls back to the connection error text.
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}

class CommentsAdapter(private val presenter: CommentsPresenter) : ComponentAdapter() {

    /**
     * Every row is a CommentHolder, whatever its type. The adapter's own presenter, not the
     * parameter, is passed three times.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        CommentHolder(inflateView(parent, com.elberex.core.R.layout.item_comment), this.presenter, this.presenter, this.presenter)
}
