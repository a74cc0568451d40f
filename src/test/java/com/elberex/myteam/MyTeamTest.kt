/*
 * Tests the my-team materials list and its filter. Each test resets the stored filter, opens the
 * team module, applies a filter, and checks which materials remain; one test then opens a
 * material's per-employee results. The MaterialsView returned by openTeam stays the same object
 * after returning from the filter screen, so later waits read its list again.
 */
package com.elberex.myteam

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.screens.filter.FilterScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsScreen
import com.elberex.myteam.screens.materials.MaterialsScreen
import com.elberex.myteam.screens.materials.MaterialsView
import com.elberex.myteam.screens.materials.MyTeamFilterStorage
import com.elberex.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MyTeamTest : AppTestBase() {

    private lateinit var activity: MainActivity

    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun openTeam(): MaterialsView {
        // Clears any stored filter first, so a filter kept from earlier does not narrow the list.
        app.assembly.getInstance(MyTeamFilterStorage::class.java).filter = null
        activity = startMain()
        signIn(activity)
        moduleManager.route("https://elberex.com/7/team/43808")
        waitFor { currentScreen is MaterialsScreen }
        val view = currentScreen!!.view as MaterialsView
        // Waits for rows, so callers can read their texts right away.
        waitFor { view.list.childCount > 0 }
        return view
    }

    @Test
    fun filtersTheTeamMaterialsAndOpensOnesResults() {
        val view = openTeam()
        assertEquals(listOf("Onboarding", "Safety test", "Team survey", "Customer care"), view.list.texts(R.id.title_training))
        // The first material shows how many employees passed out of the total.
        assertEquals("2 of 3 passed", view.list.texts(R.id.count_employees)[0])

        shadowOf(activity).clickMenuItem(R.id.myteam_filter)
        waitFor { currentScreen is FilterScreen }
        val container = currentScreen!!.view.root.findViewById<LinearLayout>(R.id.filter_container)
        (0 until container.childCount).map { container.getChildAt(it) }
            .first { it is CheckBox && it.text == "Learning programs" }.performClick()
        currentScreen!!.view.root.findViewById<android.view.View>(R.id.filter_apply).performClick()
        // After the filter is applied, the same view shows only two rows.
        waitFor { currentScreen is MaterialsScreen && view.list.childCount == 2 }
        assertEquals(listOf("Onboarding", "Customer care"), view.list.texts(R.id.title_training))
        assertTrue(view.isFilterActive())

        view.list.getChildAt(1).performClick()
        waitFor { currentScreen is MaterialDetailsScreen }
        val details = (currentScreen!!.view as com.elberex.myteam.screens.material_details.MaterialDetailsView).list
        waitFor { details.childCount > 0 }
        // The details list runs the material title, status headers with their counts, and employee
        // names, in that order.
        assertEquals(
            listOf("Customer care", "Not started: 1", "Clara Smirnova", "Failed: 0", "Passed: 2", "Boris Ivanov", "Denis Orlov"),
            details.texts(R.id.myteam_member_title),
        )
    }

    @Test
    fun clearingTheFilterShowsEveryMaterialAgain() {
        val view = openTeam()
        // Sets the filter arguments directly instead of tapping them; the filter screen opened
        // next applies them.
        view.presenter.filterController.arguments =
            listOf(com.elberex.core.providers.filter.FilterArgument("deadline_status", "not_passed_in_deadline"))
        view.presenter.onFilterClick()
        waitFor { currentScreen is FilterScreen }
        currentScreen!!.view.root.findViewById<android.view.View>(R.id.filter_apply).performClick()
        waitFor { currentScreen is MaterialsScreen && view.list.childCount == 1 }
        assertEquals(listOf("Customer care"), view.list.texts(R.id.title_training))

        // Clearing brings back all four materials and turns the active flag off.
        shadowOf(activity).clickMenuItem(R.id.myteam_filter_clear)
        waitFor { view.list.childCount == 4 }
        assertFalse(view.isFilterActive())
    }
}
