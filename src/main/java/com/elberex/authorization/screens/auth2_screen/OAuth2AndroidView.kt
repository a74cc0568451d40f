package com.elberex.authorization.screens.auth2_screen

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elberex.authorization.R
import com.elberex.authorization.services.WebUrlHandler
import com.elberex.core.bind
import com.elberex.core.lazyInject
import com.elberex.core.services.Notifier
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.core.utils.SupportSslCertificate
import com.elberex.screens.android.screen.base.AndroidView
import java.net.HttpURLConnection

/**
 * Shows the OAuth page in a WebView and hands redirects that the handler recognises to the
 * presenter instead of loading them.
 */
internal class OAuth2AndroidView : AndroidView<OAuth2Presenter>() {

    private val webView by bind<WebView>(R.id.web_layout)
    var handler: WebUrlHandler? = null
    private val sslConfiguration: SslConfiguration by lazyInject()

    override fun getLayoutId() = R.layout.screen_oauth

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindView(view: View) {
        webView.settings.javaScriptEnabled = true
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // With no handler set, no URL ever matches, so every navigation is loaded in this
                // WebView.
                val changeUrl = handler?.checkDomain(url) ?: false
                if (changeUrl) presenter.handleResult(handler?.getQueryParams(url) ?: hashMapOf())
                else webView.loadUrl(request.url.toString())
                // A matched redirect is passed to the presenter as its query params; any other URL
                // is loaded again through loadUrl. Neither is loaded by the WebView itself.
                return true
            }

            // Older overload that takes a plain URL string; it applies the same redirect check.
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val changeUrl = handler?.checkDomain(url) ?: false
                if (changeUrl) presenter.handleResult(handler?.getQueryParams(url) ?: hashMapOf())
                else webView.loadUrl(url)
                return true
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // With no response, the status becomes HTTP_OK and the phrase is empty, and
                    // checkErrors ignores an empty phrase.
                    presenter.checkErrors(request?.url.toString(),
                            errorResponse?.statusCode ?: HttpURLConnection.HTTP_OK,
                            errorResponse?.reasonPhrase ?: "")
                }
                super.onReceivedHttpError(view, request, errorResponse)
            }

            // From API 23 on, only the overload below calls this one, for the main frame, and it
            // shows the error itself.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) showErrorNetwork(errorCode, description)
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            // WebResourceError getters need API 23, so older devices only call super here. A failed
            // image or script of the page leaves the page shown.
            override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request?.isForMainFrame == true)
                    showErrorNetwork(error?.errorCode, error?.description.toString())
                super.onReceivedError(view, request, error)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                fadeInProgress()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                fadeOutProgress()
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // checkServerTrusted throws when it rejects the chain, so a rejected certificate
                // lands in the catch, which cancels the load. The trust manager does not check the
                // host, so a certificate issued for another host is never trusted.
                try {
                    var trusted = false
                    error?.certificate?.apply {
                        val x509Cert = SupportSslCertificate.getX509Certificate(this)
                        if (x509Cert != null && !error.hasError(SslError.SSL_IDMISMATCH)) {
                            sslConfiguration.trustManager.checkServerTrusted(arrayOf(x509Cert), "generic")
                            trusted = true
                        }
                    }

                    // Only a certificate accepted by the app's trust manager may continue loading
                    if (trusted) {
                        handler?.proceed()
                    } else {
                        handler?.cancel()
                        presenter.onEmpty()
                    }
                } catch (th: Throwable) {
                    handler?.cancel()
                    presenter.onEmpty()
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {}
    }

    /**
     * Only ERROR_HOST_LOOKUP shows the connection notice, but every call still empties the screen.
     */
    fun showErrorNetwork(errorCode: Int?, description: String?) {
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            showConnectionError()
        }

        presenter.onEmpty()
    }
    /**
     * The handler may rewrite the URI before loading; without a handler, the URI loads as given.
     */
    fun openUrl(uri: String) {
        webView.loadUrl(handler?.getContentUri(uri) ?: uri)
    }

    fun setUrlHandler(handler: WebUrlHandler?) {
        this.handler = handler
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
