/*
 * Builds a screen whose pages are separate screens taken from the assembly. Each page is created
 * into the pager with the same activity, router and arguments as this screen. Only the current
 * page is visible, and the show, hide and destroy calls are passed on so the pages follow this
 * screen's lifecycle.
 */
package com.elberex.core.screens

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A screen whose pages are other screens, in the order getScreenClasses gives, shown one at a
 * time in R.id.pager of its layout.
 */
abstract class PagerAndroidScreen<R, P : Presenter<*, *, *, *>, V : AndroidView<*>, I : Interactor, A : ScreenArguments>(
    presenter: P,
    view: V,
    interactor: I
) : Screen<R, P, V, I, A>(presenter, view, interactor) {

    val pages = ArrayList<Screen<*, *, *, *, *>>()

    var currentPage = 0
        private set

    abstract fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>>

    @Suppress("UNCHECKED_CAST")
    override fun create(activity: Activity, parent: ViewGroup, router: R, arguments: A?): View {
        val root = super.create(activity, parent, router, arguments)
        val pager = root.findViewById<ViewGroup>(R.id.pager)
        getScreenClasses().forEach {
            // Each page is cast to accept any router and arguments, because these come typed for
            // this screen.
            val page = BaseApp.getApplication().assembly.getInstance(it) as Screen<Any?, *, *, *, ScreenArguments>
            pager.addView(page.create(activity, pager, router, arguments))
            pages.add(page)
        }
        // Page 0 is shown first; with no page classes nothing is shown, and showed and hided then
        // reach no page.
        showPage(0)
        return root
    }

    fun showPage(index: Int) {
        currentPage = index
        pages.forEachIndexed { i, page -> page.view.root.visibility = if (i == index) View.VISIBLE else View.GONE }
    }

    override fun showed() {
        super.showed()
        pages.getOrNull(currentPage)?.showed()
    }

    /**
     * The page is hidden before this screen, the reverse of the order used in showed.
     */
    override fun hided() {
        pages.getOrNull(currentPage)?.hided()
        super.hided()
    }

    override fun destroy() {
        pages.forEach { it.destroy() }
        super.destroy()
    }
}
