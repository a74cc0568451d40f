/*
 * Base presenter for the module's list screens. `showed()` calls `onRefresh`, which launches a
 * coroutine on the main dispatcher, runs the subclass's `loadItems` on the IO dispatcher and hands
 * the rows to the view. Cancellation is rethrown, while any other failure prints its trace, shows
 * the network error and sets an empty list. `destroy` cancels the shared job, which stops any load
 * still running.
 */
package com.elberex.attestation.screens.common

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A list of the module loaded from the server each time it shows; a failed load shows the
 * network error and the empty list.
 */
abstract class AttestationListPresenter<I : Interactor> :
    ListPresenter<AttestationAndroidRouter, AttestationListView<*>, I, ScreenArguments>(), CoroutineScope {

    /**
     * A supervisor job, so one failed child coroutine does not cancel the scope, and later
     * refreshes can still launch.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    abstract suspend fun loadItems(): List<AttestationListItem>

    open fun onItemClick(item: AttestationListItem) {}

    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onRefresh() {
        launch {
            try {
                val items = withContext(Dispatchers.IO) { loadItems() }
                view.setData(items)
            } catch (e: CancellationException) {
                // Rethrown so that a cancellation from `destroy` ends the coroutine instead of
                // being reported as a network error.
                throw e
            } catch (e: Throwable) {
                e.printStackTrace()
                view.showNetworkError()
                view.setData(emptyList())
            }
        }
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }
}
