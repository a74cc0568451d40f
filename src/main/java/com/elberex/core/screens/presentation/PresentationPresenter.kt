/*
 * Resolves the address from getUrl() through the interactor in a main-thread coroutine, then has
 * the view open it. The refreshing flag links onRefreshClick to the next onPageLoaded or
 * onPageError, which set the bar and clear the flag.
 */
package com.elberex.core.screens.presentation

import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Opens the presentation of getUrl(): its unzipped copy when downloaded, else the online one,
 * and keeps the network bar: no network on a failed load, connecting while a refresh loads.
 */
abstract class PresentationPresenter<Self : PresentationPresenter<Self, V, I, A>, V : PresentationAndroidView<V, Self>, I : PresentationInteractor, A : ScreenArguments> :
    Presenter<Any, V, I, A>(), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private var refreshing = false

    abstract fun getUrl(): String

    override fun viewCreated() {
        val url = getUrl()
        launch {
            val uri = interactor.getContentUri(url)
            // A downloaded package whose address comes back only stripped of its extension
            // ("a/deck.zip" to "a/deck") is taken as a failed unzip, and the page still opens.
            if (interactor.isDownloaded && uri == url.substringBeforeLast(".")) view.showUnzipErrorToast()
            // Offline with online content: the bar warns, but the page is still opened.
            if (!interactor.isDownloaded && !uri.startsWith("file:") && !interactor.isOnline()) view.setNetworkUnstableBar()
            view.openUrl(uri)
        }
    }

    fun onRefreshClick() {
        // Offline: the toast only; the flag and the bar stay as they were.
        if (!interactor.isOnline()) return view.showNetworkErrorToast()
        refreshing = true
        view.setNetworkConnectingBar()
        view.refresh()
    }

    fun onRefreshClickSupport() {
        // Unlike onRefreshClick, this sets neither the flag nor the bar, so the next onPageLoaded
        // leaves the bar as it is.
        if (interactor.isOnline()) view.refresh() else view.showNetworkErrorToast()
    }

    fun onPageLoaded() {
        if (refreshing) view.setNetworkOnlineBar()
        refreshing = false
    }

    fun onPageError() {
        refreshing = false
        view.setNetworkUnstableBar()
    }
}
