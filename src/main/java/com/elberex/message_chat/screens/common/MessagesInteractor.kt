/*
 * Turns the API service's messages, posts and comments into ComponentData rows for the module's
 * lists. Each row gets its id, text and formatted date, and messages and posts also get a comments
 * count line. Posts add their author, the bean itself and IsEditableComponent; the marker is added
 * only when the server marks the post editable, and it makes the row adapter show the edit button.
 * Single-post reads, saves and support letters pass straight through to the service.
 */
package com.elberex.message_chat.screens.common

import android.content.Context
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.lazyInject
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.message_chat.R
import com.elberex.message_chat.data.api.CommentBean
import com.elberex.message_chat.data.api.NewsBean
import com.elberex.message_chat.services.MessagesApiService
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The module's data from the server as rows: messages, posts and comments.
 */
open class MessagesInteractor : Interactor() {

    /**
     * Public: the comment presenters call its comment endpoints directly.
     */
    val apiService: MessagesApiService by lazyInject()
    private val context: Context by lazyInject()
    private val timeHandler: ElberexTimeHandler by lazyInject()

    /**
     * Server dates are in seconds; the time handler turns them into display text.
     */
    private fun date(seconds: Long) = timeHandler.getDateWithTimeFirst(context, seconds)

    private fun comments(count: Int) =
        InfoComponent(context.quantityString(R.plurals.messages_comments_count, count, count))

    suspend fun getMessages(): List<ComponentData> = apiService.getMessages().map {
        ComponentData {
            +IdComponent(it.id)
            +DescriptionComponent(it.text)
            +StringDateComponent(date(it.date))
            +comments(it.commentsCount)
        }
    }

    suspend fun getFeed(): List<ComponentData> = apiService.getFeed().map {
        ComponentData {
            +IdComponent(it.id)
            +TitleComponent(it.author)
            +DescriptionComponent(it.text)
            +StringDateComponent(date(it.date))
            +comments(it.commentsCount)
            +ItemComponent(it)
            if (it.isEditable) +IsEditableComponent
        }
    }

    suspend fun getNews(id: Int): NewsBean = apiService.getNews(id)

    suspend fun saveNews(id: Int?, text: String): NewsBean = apiService.saveNews(id, text)

    suspend fun sendSupportMessage(subject: String, text: String): Int = apiService.sendSupportMessage(subject, text)

    fun toComponent(comment: CommentBean) = ComponentData {
        +IdComponent(comment.id)
        +TitleComponent(comment.author)
        +DescriptionComponent(comment.text)
        +StringDateComponent(date(comment.date))
    }
}
