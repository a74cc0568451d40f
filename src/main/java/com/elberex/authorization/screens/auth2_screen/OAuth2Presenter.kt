/*
 * Drives the OAuth2 web screen: it titles the screen, gives the view a URL handler and loads the
 * URI, then forwards redirect parameters to the listener or empties the screen on errors.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.AuthHandlerFactory
import com.elberex.authorization.services.MinorErrorsChecker
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal class OAuth2Presenter : Presenter<AuthRouter, OAuth2AndroidView, OAuth2Interactor, OAuth2Arguments>(), CoroutineScope, ChildWrapperEmptyInterface {

    /**
     * The handler must be set before openUrl, because openUrl asks it for the content URI and the
     * WebView callbacks query it.
     */
    override fun viewCreated() {
        super.viewCreated()
        setTitle(arguments.title)
        view.setUrlHandler(AuthHandlerFactory.getHandler(arguments.redirectUri, arguments.type))
        view.openUrl(arguments.uri)
    }

    override var listener: EmptyWrapperListener? = null
    override fun onEmpty() {
        super<ChildWrapperEmptyInterface>.onEmpty()
        setTitle("")
    }

    fun checkErrors(url: String, statusCode: Int, phrase: String) {
        // Errors with an empty reason phrase, or on URLs the checker treats as minor, are ignored.
        if (phrase.isNotEmpty() && MinorErrorsChecker.isNotMinorErrorUrl(url)) {
            view.showErrorNetwork(statusCode, phrase)
            onEmpty()
        }
    }

    fun handleResult(queryParams: Map<String, Any>) {
        // plus returns a new map with "id" set to arguments.id and replaces any redirect "id";
        // e.g. {code=x} with id 3 becomes {code=x, id=3}.
        arguments.listener.onResult(queryParams.plus("id" to arguments.id))
        back()
    }

    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()
}
