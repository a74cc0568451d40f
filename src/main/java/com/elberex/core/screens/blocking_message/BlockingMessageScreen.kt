/*
 * Shows the message held in BlockingMessageDataStorage over the app. Back navigation is refused,
 * so the button is the only way out. Pressing it clears the stored message before going back, so
 * hasBlockingMessage is false once the screen has closed.
 */
package com.elberex.core.screens.blocking_message

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Shows the blocking message; only its button closes it, and that clears the message.
 */
class BlockingMessageScreen @Inject constructor(
    presenter: BlockingMessagePresenter,
    view: BlockingMessageView,
    interactor: Interactor
) : Screen<BaseRouter, BlockingMessagePresenter, BlockingMessageView, Interactor, ScreenArguments>(
    presenter, view, interactor
) {
    override fun canGoBack(): Boolean = false
}

class BlockingMessagePresenter @Inject constructor(
    private val storage: BlockingMessageDataStorage
) : Presenter<BaseRouter, BlockingMessageView, Interactor, ScreenArguments>() {

    override fun viewCreated() {
        // With no message stored, the text is set to empty rather than left as the layout had it.
        view.showMessage(storage.message.orEmpty())
    }

    fun onCloseClick() {
        // The message is cleared first, so it is already gone when the screen below is shown.
        storage.message = null
        back()
    }
}

class BlockingMessageView : AndroidView<BlockingMessagePresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_blocking_message

    override fun bindView(root: View) {
        root.findViewById<View>(R.id.button).setOnClickListener { presenter.onCloseClick() }
    }

    fun showMessage(message: String) {
        root.findViewById<TextView>(R.id.message).text = message
    }
}
