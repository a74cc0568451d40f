/*
 * Runs the united build's portal choice. UnitedUrlLoginListInteractor wraps a
 * UnitedUrlLoginInteractor whose domain list feeds the shared login list. UnitedUrlLoginView shows
 * each saved domain with a delete button, plus an address field. UnitedUrlLoginPresenter sends a
 * row tap or the entered address to onAddressEntered, which loads the portal's branding and
 * settings, runs the shared portal-change check and then forwards to SignInScreen. A delete goes
 * through portals.deleteDomain and drops the row from the shown list.
 */
package com.elberex.authorization.screens.united_url_login

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.authorization.screens.sign_in.SignInScreen
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The united build's start: the portals signed in to before, newest first and each deletable, and
 * a portal's address to enter. The chosen portal's branding and configuration load before its
 * sign-in opens.
 */
class UnitedUrlLoginScreen @Inject constructor(
    presenter: UnitedUrlLoginPresenter,
    view: UnitedUrlLoginView,
    interactor: UnitedUrlLoginListInteractor
) : Screen<AuthRouter, UnitedUrlLoginPresenter, UnitedUrlLoginView, UnitedUrlLoginListInteractor, ScreenArguments>(presenter, view, interactor)

/**
 * The login screens' interactor whose list is the portals of [portals].
 */
class UnitedUrlLoginListInteractor : CommonLoginInteractor() {

    /**
     * One instance per interactor; the presenter reaches it through portals for delete and load
     * calls, and getData delegates to it.
     */
    val portals = UnitedUrlLoginInteractor()

    override fun getData(emitter: EmitListener<List<ComponentData>>) = portals.getListDomains(emitter)
}

class UnitedUrlLoginPresenter : CommonLoginPresenter() {

    override var listener: EmptyWrapperListener? = null

    /**
     * Narrows the shared interactor so portals is reachable; the cast holds because the screen is
     * built with UnitedUrlLoginListInteractor.
     */
    override val interactor: UnitedUrlLoginListInteractor
        get() = super.interactor as UnitedUrlLoginListInteractor

    override fun canShowRegistration(): Boolean = false

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Rows without a UnitedUrlLoginDomainContent are ignored.
        val domain = item.get<UnitedUrlLoginDomainContent>()?.domain ?: return
        if (argument == ARG_DELETE) {
            interactor.portals.deleteDomain(domain.id)
            // The shown list is rebuilt without the item rather than reloaded, so getData is not
            // called again.
            view.setData(view.adapter.items - item)
        } else {
            onAddressEntered(domain.domain)
        }
    }

    /**
     * Loads the portal's branding and configuration; a portal other than the one left asks first,
     * then its sign-in opens.
     */
    fun onAddressEntered(address: String) {
        // The address is trimmed first, so " portal " and "portal" load the same portal. Progress
        // fades in at the start and out on completion. A CodeException shows its coded message
        // through showError, and any other failure shows the connection error.
        interactor.portals.getBrandingWithSettings(
            address.trim(),
            MainThreadEmitBuilder<Unit>()
                .onStart { view.fadeInProgress() }
                .onSuccess { _, _ -> checkOldCompanyForUnitedBuild { router.forward(SignInScreen::class.java) } }
                .onError { if (it is CodeException) showError(it.code) else view.showConnectionError() }
                .onCompleted { view.fadeOutProgress() }
                .build()
        )
    }

    companion object {
        /**
         * Passed as the click argument by a row's delete button; any other argument, including
         * null, opens the portal.
         */
        const val ARG_DELETE = "delete"
    }
}

class UnitedUrlLoginView : CommonLoginView() {

    override fun getLayoutId(): Int = R.layout.screen_united_url_login

    override fun getTitle(): String = context.getString(R.string.auth_portal_title_text)

    override fun bindView(view: View) {
        super.bindView(view)
        val address = view.findViewById<EditText>(R.id.address)
        // The field's text is read at click time, not at bind time.
        view.findViewById<View>(R.id.next).setOnClickListener {
            (presenter as UnitedUrlLoginPresenter).onAddressEntered(address.text.toString())
        }
    }

    override fun createAdapter(): ComponentAdapter = object : ComponentAdapter() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>?
        ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            object : ComponentHolder(inflateView(parent, R.layout.item_united_url_login_domain)) {
                override fun refreshState(data: ComponentData) {
                    // The view's presenter is used rather than the one passed to
                    // onCreateViewHolder.
                    val listener = this@UnitedUrlLoginView.presenter
                    itemView.findViewById<TextView>(R.id.domain).text = data.get<UnitedUrlLoginDomainContent>()?.domain?.domain
                    itemView.setOnClickListener { listener.onComponentClick(data) }
                    itemView.findViewById<View>(R.id.delete).setOnClickListener {
                        listener.onComponentClick(data, UnitedUrlLoginPresenter.ARG_DELETE)
                    }
                }
            }
    }
}
