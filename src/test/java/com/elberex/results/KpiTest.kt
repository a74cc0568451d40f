/*
 * Tests the results module's KPI screens: opening the KPI list from the drawer, and opening one
 * KPI's details over that tab through the rating module's router. texts() reads one view id from
 * each row of the current screen's list, so it follows navigation.
 */
package com.elberex.results

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.rating.RatingAndroidRouter
import com.elberex.results.screens.KpiScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class KpiTest : AppTestBase() {

    private fun texts(id: Int): List<String> {
        val list = currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun drawerEntryListsTheUsersKpis() {
        val activity = startMain()
        signIn(activity)

        // The fifth drawer entry (index 4) opens the KPI screen.
        activity.findViewById<ViewGroup>(R.id.drawer_menu).getChildAt(4).performClick()

        waitFor { currentScreen is KpiScreen && texts(R.id.title).size == 2 }
        assertEquals(listOf("Quarterly sales", "New clients"), texts(R.id.title))
        assertEquals(listOf("80%", "115%"), texts(R.id.points))
        // No toast was shown while the list loaded.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ratingConditionLinkOpensTheKpiDetailsOverTheTab() {
        signIn(startMain())

        // Opens module 43804 at KPI 5.
        app.assembly.getInstance(RatingAndroidRouter::class.java).startResultsKpiScreen(43804, 5)

        waitFor { currentModule?.id == 43804 && texts(R.id.points).size == 4 }
        assertEquals(listOf("Period", "Plan", "Fact", "Completion"), texts(R.id.title))
        // The details rows pair each title with its value.
        assertEquals(listOf("Q4 2023", "1200000", "960000", "80%"), texts(R.id.points))
        // Going back shows the KPI list under the details.
        currentModule!!.router.back()
        assertTrue(currentScreen is KpiScreen)
    }
}
