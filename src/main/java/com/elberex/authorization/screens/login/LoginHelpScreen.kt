/*
 * A static help screen: the presenter and interactor add no behaviour, and the view fills the
 * platform's one-line list item layout with the help text.
 */
package com.elberex.authorization.screens.login

import android.view.View
import android.widget.TextView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Tells the user where to get what signing in needs.
 */
class LoginHelpScreen @Inject constructor(
    presenter: LoginHelpPresenter,
    view: LoginHelpView,
    interactor: Interactor
) : Screen<AuthRouter, LoginHelpPresenter, LoginHelpView, Interactor, ScreenArguments>(presenter, view, interactor)

class LoginHelpPresenter : Presenter<AuthRouter, LoginHelpView, Interactor, ScreenArguments>()

class LoginHelpView : AndroidView<LoginHelpPresenter>() {

    override fun getLayoutId(): Int = android.R.layout.simple_list_item_1

    override fun getTitle(): String = context.getString(R.string.auth_login_help_title_text)

    /**
     * The root of android.R.layout.simple_list_item_1 is itself a TextView, which is why this cast
     * holds; a different layout would need a lookup by id.
     */
    override fun bindView(root: View) {
        (root as TextView).setText(R.string.auth_login_help_text)
    }
}
