/*
 * Shows the contacts tab, whose only action is the write button. Its presenter holds no state or
 * data and only asks the router for the support letter screen.
 */
package com.elberex.message_chat.screens.contacts

import android.view.View
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The contacts tab: how to reach support, with the button that writes to it.
 */
internal class ContactsScreen @Inject constructor(
    presenter: ContactsPresenter,
    view: ContactsView,
    interactor: Interactor
) : Screen<MessagesChatAndroidRouter, ContactsPresenter, ContactsView, Interactor, ScreenArguments>(presenter, view, interactor)

/**
 * The base Interactor is enough here, because this tab loads nothing.
 */
internal class ContactsPresenter : Presenter<MessagesChatAndroidRouter, ContactsView, Interactor, ScreenArguments>() {

    fun onWriteClick() {
        router.startContactUsWriteScreen()
    }
}

internal class ContactsView : AndroidView<ContactsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_messages_contacts

    override fun getTitle(): String = context.getString(R.string.messages_tab_contacts_text)

    override fun bindView(root: View) {
        root.findViewById<View>(R.id.write).setOnClickListener { presenter.onWriteClick() }
    }
}
