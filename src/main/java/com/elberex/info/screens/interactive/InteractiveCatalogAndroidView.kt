/*
 * Shows an unpacked HTML catalog in a WebView under a toolbar that has a favorite toggle. bindView
 * connects toolbar navigation and the favorite item to the presenter and sets toolbar visibility
 * for the current orientation. setHtmlFile configures the WebView, loads index.html from the given
 * folder and tells the presenter once the page first reaches full progress. Link taps go to the
 * injected LinkHandler. Toolbar visibility is recomputed on every configuration change.
 */
package com.elberex.info.screens.interactive

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.presentation.PresentationInnerContentLauncher
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.gone
import com.elberex.core.tint
import com.elberex.core.visible
import com.elberex.info.R
import javax.inject.Inject

class InteractiveCatalogAndroidView @Inject constructor(
    private val linkHandler: LinkHandler
) :
    BaseDetailsView<InteractiveCatalogPresenter>() {

    /**
     * Lazy, so findViewById runs on first use, and that use must come after root exists.
     */
    private val htmlWebView: WebView by lazy { root.findViewById(R.id.webViewHtml) }
    private val toolbar by lazy { root.findViewById<ElberexToolbar>(R.id.toolbar) }
    /**
     * The favorite item exists only after bindView inflates menu_favorite, so this must not be
     * read before that point.
     */
    private val menuFavoriteItem: MenuItem by lazy { root.findViewById<ElberexToolbar>(R.id.toolbar).menu.findItem(R.id.favorite) }

    private val hapticsService: HapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    private val logoController: LogoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)

    /**
     * Resolves the boxed Boolean registered under the IsTablet qualifier from the application
     * assembly.
     */
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)

    override fun getLayoutId(): Int =
            R.layout.screen_interactive


    override fun bindView(view: View) {
        if(isTablet) {
            logoController.attachToolbar(toolbar)
            logoController.showCompanyLogo()
        }
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Must run before the next line, because menuFavoriteItem is looked up in the menu
        // inflated here.
        toolbar.inflateMenu(R.menu.menu_favorite)
        menuFavoriteItem.setOnMenuItemClickListener {
            // Haptic feedback fires before the presenter call, and returning true marks the click
            // as handled.
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
            true
        }

        // Sets the initial toolbar state, since onConfigurationChanged covers only later
        // rotations.
        val orientation = view.context.resources.configuration.orientation
        showToolbarByOrientation(orientation)
    }


    @SuppressLint("SetJavaScriptEnabled")
    fun setHtmlFile(folder: String) {
        CookieManager.getInstance().run {
            setAcceptCookie(true)
            // The third-party cookie call is guarded because it requires API 21 (LOLLIPOP) or
            // higher.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) setAcceptThirdPartyCookies(htmlWebView,true)
        }
        htmlWebView.webChromeClient = object : WebChromeClient() {
            // Latches after the first 100% progress, so onHtmlLoaded fires once even if progress
            // reaches 100 again.
            var started = false
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if(!started && newProgress == 100) {
                    presenter.onHtmlLoaded()
                    started = true
                }
            }
        }
        htmlWebView.settings.javaScriptEnabled = true
        htmlWebView.webViewClient = object : WebViewClient() {
            // When the handler returns true the WebView skips the URL, and when it returns false
            // the WebView loads it itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = 
                linkHandler.handle(url)
            
        }
        htmlWebView.settings.domStorageEnabled = true
        htmlWebView.isVerticalScrollBarEnabled = true
        htmlWebView.isHorizontalScrollBarEnabled = true
        htmlWebView.setPadding(0, 0, 0, 0)
        htmlWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        htmlWebView.isScrollbarFadingEnabled = true
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        htmlWebView.settings.builtInZoomControls = true
        htmlWebView.settings.displayZoomControls = false
        htmlWebView.settings.useWideViewPort = true
        htmlWebView.settings.allowFileAccess = true
        // Downloads that the page starts are passed to PresentationInnerContentLauncher.
        htmlWebView.setDownloadListener(PresentationInnerContentLauncher(context))
        htmlWebView.loadUrl("file://${folder}index.html")
    }

    /**
     * Phones show the toolbar only in portrait, so a phone in landscape hides it, while tablets
     * always show it.
     */
    fun showToolbarByOrientation(orientation: Int) {
        if(!isTablet) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) toolbar.visible() else toolbar.gone()
        } else {
            toolbar.visible()
        }
    }


    override fun setTitle(title: String?) {
        this.toolbar.title = title
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration skips the visibility update.
        newConfig?.apply { showToolbarByOrientation(orientation) }
    }

    /**
     * This and the next three notices use Notifier with LONG duration, anchored on root.
     */
    fun showDownloadErrorToast() {
        Notifier.notify(root, R.string.common_download_error_alert_text, Notifier.Length.LONG)
    }

    fun showUnzipErrorToast(){
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)
    }

    fun showNoFreeSpaceToast(){
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showNeedDownloadDialog() {
        Notifier.notify(root, R.string.common_download_hint_text, Notifier.Length.LONG)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * The active state tints the bookmark icon with favoriteActive and does not invalidate the
     * menu.
     */
    fun setIsFavoriteActive() {
        menuFavoriteItem.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    /**
     * Restores the untinted icon, then calls invalidateOptionsMenu.
     */
    fun setIsFavoriteInactive() {
        menuFavoriteItem.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }
}
