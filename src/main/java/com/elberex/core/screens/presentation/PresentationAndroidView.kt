/*
 * Shows presentation web content in a WebView for a presenter, with a toolbar, a refresh menu item
 * and a network status bar. bindView must run before any other method, because it inflates the
 * menu the lazy refreshMenuItem reads and installs the clients that report page loads and errors
 * back to the presenter. openUrl records a URL prefix: links inside it load in the WebView, and
 * others go to linkHandler first. The three network-bar states share a delayed hide runnable, and
 * each state cancels it so that only the online state's timer can fire.
 */
package com.elberex.core.screens.presentation

import android.annotation.TargetApi
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.view.webview.FullScreenChromeClient
import com.elberex.screens.android.screen.base.AndroidView

open class PresentationAndroidView<Self : PresentationAndroidView<Self, P>, P : PresentationPresenter<P, Self, *, *>> : AndroidView<P>(), ContentScreen {

    private val linkHandler = BaseApp.getApplication().assembly.getInstance(LinkHandler::class.java)
    private val analyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    private val logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    /**
     * Empty until openUrl runs, and every string starts with the empty string, so before then
     * handleUrl keeps every link in the WebView.
     */
    private var startUrl = ""
    /**
     * Reads the sync item from the menu inflated in bindView, so touching it before inflateMenu
     * finds no item and fails on first use.
     */
    private val refreshMenuItem by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar).menu.findItem(R.id.sync)
    }

    /**
     * Kept in a field so removeCallbacks cancels the same instance that setNetworkOnlineBar
     * posted.
     */
    private val hideNetworkBarRunnable = Runnable { hideNetworkBar() }

    private val webView: WebView by lazy {
        root.findViewById<WebView>(R.id.web_layout)
    }

    private val toolbar by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
    }

    private val connectionMessage by lazy {
        root.findViewById<StatusTextView>(R.id.connection_message)
    }

    override fun bindView(view: View) {
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        if (isTablet){
            logoController.attachToolbar(toolbar)
            logoController.showCompanyLogo()
        }
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        toolbar.inflateMenu(R.menu.menu_sync)

        // From API 23 the item starts hidden and only appears through setNetworkUnstableBar or
        // showRefreshItemSupport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshMenuItem.isVisible = false
        }
        // A click calls onRefreshClick from API 23 and onRefreshClickSupport below it; returning
        // true marks the click as consumed.
        refreshMenuItem.setOnMenuItemClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                presenter.onRefreshClick()
            } else {
                presenter.onRefreshClickSupport()
            }
            true
        }

        // Applies the orientation rule once at bind time; onConfigurationChanged reapplies it
        // after rotation.
        showToolbarByOrientation(view.context.resources.configuration.orientation)

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // setAcceptThirdPartyCookies exists only from API 21, so older devices get only the global
        // cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(true)
        webView.settings.domStorageEnabled = true


        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                presenter.onPageLoaded()
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return handleUrl(request.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null url becomes the text "null" through String?.toString(), which then fails
                // the prefix check unless startUrl is still empty.
                return handleUrl(url.toString())
            }

            private fun handleUrl(url: String): Boolean {
                if (url.startsWith(startUrl)) {
                    return false
                } else {
                    if (!linkHandler.handle(url)) {
                        return false
                    }
                    return true

                }
            }

            // Only host-lookup failures reach the presenter; every other code, and a null code
            // from a missing WebResourceError, is ignored.
            private fun handleError(code: Int?) {
                if (code == WebViewClient.ERROR_HOST_LOOKUP) {
                    presenter.onPageError()
                }
            }

            // Both error overloads share handleError so the presenter sees the same result on
            // every API level; from API 23 the super call hands main-frame errors to the older
            // overload.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                handleError(errorCode)
            }

            @TargetApi(23)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame != true) handleError(error?.errorCode)
            }

        }

        webView.setDownloadListener(PresentationInnerContentLauncher(context))

        val chromeClient = object : FullScreenChromeClient(activity.findViewById<ViewGroup>(android.R.id.content), webView) {
            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(cm);
            }
        }
        webView.setWebChromeClient(chromeClient);

    }

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        configuration?.let {
            showToolbarByOrientation(it.orientation)
        }
    }

    /**
     * On phones the toolbar shows only in portrait and is gone for landscape or undefined
     * orientation; on tablets it is always visible.
     */
    fun showToolbarByOrientation(orientation: Int) {
        if (!isTablet){
            if (orientation == Configuration.ORIENTATION_PORTRAIT){
                toolbar.visible()
            } else {
                toolbar.gone()
            }
        } else{
            toolbar.visible()
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_presentation

    override fun destroy() {
        super.destroy()
        // The WebView is destroyed after the base teardown, so refresh and openUrl must not be
        // called afterwards.
        webView.destroy()
    }

    fun openUrl(url: String) {
        startUrl = url.substringBeforeLast("/")
        webView.loadUrl(url)
        webView.visibility = View.VISIBLE
    }

    fun showUnzipErrorToast() {
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)

    }

    /**
     * Failure state: it cancels any pending auto-hide so the bar stays up, and it shows the
     * refresh item as a way to retry.
     */
    fun setNetworkUnstableBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStringProvider(CommonResourcesStringProvider())
        connectionMessage.setStatus(StatusMaterial.FAILURE)
        connectionMessage.text = context.string(R.string.common_no_network)
        root.removeCallbacks(hideNetworkBarRunnable)
        refreshMenuItem.isVisible = true
    }

    /**
     * In-progress state, which also cancels the pending auto-hide and hides the refresh item.
     */
    fun setNetworkConnectingBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStatus(StatusMaterial.IN_PROGRESS)
        connectionMessage.text = context.string(R.string.common_connecting_text)
        root.removeCallbacks(hideNetworkBarRunnable)
        refreshMenuItem.isVisible = false
    }

    fun setNetworkOnlineBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStatus(StatusMaterial.SUCCESS)
        connectionMessage.text = context.string(R.string.common_connected_to_the_internet_text)
        root.removeCallbacks(hideNetworkBarRunnable)
        // Removing any earlier post first restarts the 5000 ms timer on each call, so the bar
        // hides 5 s after the last online signal.
        root.postDelayed(hideNetworkBarRunnable, 5000)
        refreshMenuItem.isVisible = false
    }

    fun hideNetworkBar() {
        // Also runs as the posted runnable; removing it there is harmless and stops a pending hide
        // when called directly.
        root.removeCallbacks(hideNetworkBarRunnable)
        connectionMessage.visibility = View.GONE
        refreshMenuItem.isVisible = false
    }

    fun showRefreshItemSupport() {
        refreshMenuItem.isVisible = true
    }

    fun refresh() {
        webView.reload()
    }

    fun showNetworkErrorToast() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
