package com.elberex.core.screens.wrapper_screen

/**
 * The presenter of a wrapped screen: onEmpty tells the wrapper that the screen has nothing more
 * to show.
 */
interface ChildWrapperEmptyInterface {

    var listener: EmptyWrapperListener?

    fun onEmpty() {
        listener?.onEmpty()
    }
}
