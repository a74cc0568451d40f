package com.elberex.core.screens.wrapper_screen

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor

/**
 * A screen that shows another one, getChildMainScreen, in R.id.container of its own layout, and
 * closes when that one's presenter says it is empty.
 */
abstract class WrapperScreen(
    presenter: WrapperPresenter,
    view: WrapperAndroidView,
    interactor: Interactor
) : Screen<BaseRouter, WrapperPresenter, WrapperAndroidView, Interactor, ScreenArguments>(presenter, view, interactor) {

    private var child: Screen<*, *, *, *, *>? = null

    abstract fun getChildMainScreen(): Class<out Screen<*, *, *, *, *>>

    /**
     * True when the layout has its own toolbar instead of the action bar.
     */
    abstract fun isCustomToolbar(): Boolean

    abstract fun getLayoutId(): Int

    @Suppress("UNCHECKED_CAST")
    override fun create(activity: Activity, parent: ViewGroup, router: BaseRouter, arguments: ScreenArguments?): View {
        val root = super.create(activity, parent, router, arguments)
        val container = root.findViewById<ViewGroup>(R.id.container)
        val screen = BaseApp.getApplication().assembly.getInstance(getChildMainScreen()) as Screen<BaseRouter, *, *, *, ScreenArguments>
        container.addView(screen.create(activity, container, router, arguments))
        (screen.presenter as? ChildWrapperEmptyInterface)?.listener = presenter
        child = screen
        return root
    }

    override fun showed() {
        super.showed()
        child?.showed()
    }

    override fun hided() {
        child?.hided()
        super.hided()
    }

    override fun destroy() {
        child?.destroy()
        super.destroy()
    }
}
