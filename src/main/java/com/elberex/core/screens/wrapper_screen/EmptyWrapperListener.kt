/*
 * Implemented by WrapperPresenter, which closes the wrapper on onEmpty.
 */
package com.elberex.core.screens.wrapper_screen

interface EmptyWrapperListener {
    fun onEmpty()
}
