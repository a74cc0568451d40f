package com.elberex.core.screens.wrapper_screen

import com.elberex.screens.android.screen.base.AndroidView

/**
 * The wrapper's frame: the layout that its screen names.
 */
class WrapperAndroidView : AndroidView<WrapperPresenter>() {

    override fun getLayoutId(): Int = (screen as WrapperScreen).getLayoutId()
}
