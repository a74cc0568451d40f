/*
 * A screen that embeds two child screens in panes of its own layout. create builds this screen's
 * view first and then the left screen. setArgumentsToRight hides and destroys any earlier right
 * screen and creates a fresh one. Child screens come from the app's assembly and share this
 * screen's activity and router. showed reaches this screen before its children, while hided and
 * destroy reach the children first.
 */
package com.elberex.screens.android.screen.dualpane

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A tablet screen of two panes (R.id.left_pane and R.id.right_pane of its view's layout), each
 * holding another screen: the left one from the start, the right one once it is given arguments.
 */
abstract class DualPaneScreen(
    presenter: Presenter<*, *, *, *>,
    view: AndroidView<*>,
    interactor: Interactor
) : Screen<Any?, Presenter<*, *, *, *>, AndroidView<*>, Interactor, ScreenArguments>(presenter, view, interactor) {

    private lateinit var activity: Activity
    /**
     * Passed unchanged to each child's create, so the child screens navigate through the same
     * router.
     */
    private var router: Any? = null
    private var left: Screen<*, *, *, *, *>? = null
    private var right: Screen<*, *, *, *, *>? = null

    abstract fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>>

    abstract fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>>

    abstract fun getLeftPaneId(): Int

    abstract fun getRightPaneId(): Int

    override fun create(activity: Activity, parent: ViewGroup, router: Any?, arguments: ScreenArguments?): View {
        this.activity = activity
        this.router = router
        // The panes are looked up in view.root, so the left screen is added only after
        // super.create.
        val root = super.create(activity, parent, router, arguments)
        // The left screen is not showed here; it gets showed when this screen's showed runs.
        left = add(getLeftScreenClass(), getLeftPaneId(), arguments)
        return root
    }

    /**
     * Shows the right screen anew with these arguments.
     */
    fun setArgumentsToRight(arguments: ScreenArguments?) {
        right?.let {
            it.hided()
            it.destroy()
        }
        // The right screen is showed at once rather than waiting for this screen's showed.
        right = add(getRightScreenClass(), getRightPaneId(), arguments).also { it.showed() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun add(screenClass: Class<out Screen<*, *, *, *, *>>, paneId: Int, arguments: ScreenArguments?): Screen<*, *, *, *, *> {
        val pane = view.root.findViewById<ViewGroup>(paneId)
        // Clearing the pane leaves one child view per pane each time the right screen is replaced.
        pane.removeAllViews()
        val screen = BaseApp.getApplication().assembly.getInstance(screenClass) as Screen<Any?, *, *, *, ScreenArguments>
        pane.addView(screen.create(activity, pane, router, arguments))
        return screen
    }

    override fun showed() {
        super.showed()
        left?.showed()
        right?.showed()
    }

    override fun hided() {
        left?.hided()
        right?.hided()
        super.hided()
    }

    override fun destroy() {
        left?.destroy()
        right?.destroy()
        super.destroy()
    }
}
