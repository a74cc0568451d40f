/*
 * Draws a row of text tabs over the pages held by AttestationHomeScreen and switches pages through
 * it. Tabs are built on the first showed call from the screen's page classes. A tab asked for
 * before the pages exist is kept in pendingPage and applied on the next showed call. Switching
 * hides the old page and shows the new one, so each page hears its own visibility.
 */
package com.elberex.attestation.screens.attestation

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.attestation.screens.competencies.competencies_list.CompetenciesListScreen
import com.elberex.attestation.screens.interviews.list.InterviewListScreen
import com.elberex.core.getModuleTitle
import com.elberex.screens.android.screen.base.AndroidView

/**
 * Tabs over the lists the module offers, one per page.
 */
class AttestationHomeView : AndroidView<AttestationHomePresenter>() {

    /**
     * Throws ClassCastException if the view is attached to any other screen.
     */
    private val pager: AttestationHomeScreen
        get() = screen as AttestationHomeScreen

    private lateinit var tabsLayout: LinearLayout

    private val tabs = ArrayList<TextView>()

    /** A page asked for before the pages were made. */
    private var pendingPage: Int? = null

    override fun getLayoutId(): Int = R.layout.screen_attestation_home

    override fun getTitle(): String = getModuleTitle()

    override fun bindView(root: View) {
        tabsLayout = root.findViewById(R.id.tabs)
    }

    override fun showed() {
        // Tabs are made once; later showed calls reuse them.
        if (tabs.isEmpty()) makeTabs()
        pendingPage?.let {
            pendingPage = null
            // An index outside the pages is dropped without a switch.
            if (it in pager.pages.indices) {
                pager.showPage(it)
                selectTab(it)
            }
        }
    }

    private fun makeTabs() {
        pager.getScreenClasses().forEachIndexed { index, screenClass ->
            val tab = TextView(context).apply {
                // Zero width with weight 1 gives every tab an equal share of the row.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                setText(
                    when (screenClass) {
                        InterviewListScreen::class.java -> R.string.attestation_interviews_tab_title
                        // Any other page class gets the tests title.
                        CompetenciesListScreen::class.java -> R.string.attestation_competencies_tab_title
                        else -> R.string.attestation_tests_tab_title
                    }
                )
                setOnClickListener { showTab(index) }
            }
            tabs += tab
            tabsLayout.addView(tab)
        }
        // Highlights the page the screen already shows.
        selectTab(pager.currentPage)
    }

    /**
     * Shows the page of the tab named so ("tests", "interviews", "competencies").
     */
    fun showPageByString(tab: String) {
        // A tab name the screen does not map is ignored.
        val index = pager.tabStringToScreenIndex[tab] ?: return
        // With no pages yet the index waits in pendingPage for showed.
        if (pager.pages.isEmpty()) pendingPage = index else showTab(index)
    }

    private fun showTab(index: Int) {
        // Does nothing when the tab is already shown or the index is out of range.
        if (pager.currentPage == index || index !in pager.pages.indices) return
        // The old page is told it is hidden before the new one is shown.
        pager.pages[pager.currentPage].hided()
        pager.showPage(index)
        pager.pages[index].showed()
        selectTab(index)
    }

    private fun selectTab(index: Int) {
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }
}
