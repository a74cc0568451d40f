/*
 * Gives the messages and feed tabs one load cycle. A subclass provides load, and onRefresh runs it
 * on the IO dispatcher, then hands the rows or the error to the view on the main thread. All work
 * lives in a SupervisorJob scope that destroy cancels.
 */
package com.elberex.message_chat.screens.common

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Loads its list when the view is made and on every refresh; a failed load tells the server's
 * reason (or the connection error) and keeps the rows shown.
 */
internal abstract class MessagesListPresenter<V : MessagesListView<*>, I : MessagesInteractor, A : ScreenArguments> :
    ListPresenter<MessagesChatAndroidRouter, V, I, A>(), CoroutineScope, OnComponentClickListener {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    protected abstract suspend fun load(): List<ComponentData>

    /**
     * Subclasses may override this; the feed presenter leaves it empty and refreshes in showed
     * instead.
     */
    override fun viewCreated() {
        onRefresh()
    }

    override fun onRefresh() {
        launch {
            try {
                view.setItems(withContext(Dispatchers.IO) { load() })
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from destroy stops the coroutine without an error
                // message.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                view.showError(e.message)
            }
        }
    }

    override fun destroy() {
        cancel()
    }
}
