/*
 * Swaps the WebView for a page's full-screen view inside the given container, and back again.
 * Showing first hides any view already shown, so only one custom view and callback are held.
 */
package com.elberex.core.view.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * A page's video goes full screen over the content, in place of the WebView.
 */
open class FullScreenChromeClient(private val content: ViewGroup, private val webView: WebView) : WebChromeClient() {

    private var customView: View? = null
    private var callback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        onHideCustomView()
        customView = view
        this.callback = callback
        content.addView(view)
        webView.visibility = View.GONE
    }

    override fun onHideCustomView() {
        customView?.let { content.removeView(it) }
        // Both fields are cleared after the callback, so a second hide does not call it again.
        callback?.onCustomViewHidden()
        customView = null
        callback = null
        webView.visibility = View.VISIBLE
    }
}
