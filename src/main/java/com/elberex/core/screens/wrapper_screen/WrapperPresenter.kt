/*
 * WrapperScreen sets this presenter as the child presenter's listener, so the child's onEmpty
 * arrives here and goes back.
 */
package com.elberex.core.screens.wrapper_screen

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Closes the wrapper once its screen is empty.
 */
class WrapperPresenter : Presenter<BaseRouter, WrapperAndroidView, Interactor, ScreenArguments>(), EmptyWrapperListener {

    override fun onEmpty() {
        back()
    }
}
