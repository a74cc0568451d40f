/*
 * Lists the company's outside sign-in services. LoginOAuthView's adapter shows each item's
 * description in a one-line row and passes a tapped row's ComponentData to the presenter's
 * onComponentClick, which decides what follows.
 */
package com.elberex.authorization.screens.login.login_oauth

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Sign-in through one of the company's outside sign-in services, listed by name.
 */
class LoginOAuthScreen @Inject constructor(
    presenter: LoginOAuthPresenter,
    view: LoginOAuthView,
    interactor: LoginOAuthInteractor
) : Screen<AuthRouter, LoginOAuthPresenter, LoginOAuthView, LoginOAuthInteractor, ScreenArguments>(presenter, view, interactor)

class LoginOAuthView : CommonLoginView() {

    override fun getTitle(): String = context.getString(R.string.auth_enter_using_colon_text)

    override fun createAdapter(): ComponentAdapter = object : ComponentAdapter() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>?
        ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            object : ComponentHolder(inflateView(parent, android.R.layout.simple_list_item_1)) {
                // Rows are reused, so the text and the click listener are both set again on each
                // refresh; a null description leaves the row blank.
                override fun refreshState(data: ComponentData) {
                    (itemView as TextView).text = data.get<DescriptionComponent>()?.description
                    // The click goes to the view's own presenter, not to the presenter passed to
                    // onCreateViewHolder, which may be null.
                    itemView.setOnClickListener { this@LoginOAuthView.presenter.onComponentClick(data) }
                }
            }
    }
}
