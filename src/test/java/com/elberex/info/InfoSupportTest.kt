/*
 * Checks the drawer entry of the library module, which is found by the same number used in the
 * library route. After the library loads, the entry shows the count of new materials. A DataDrop
 * event then clears both that count and the stored categories. Routing to other modules between
 * reads makes the drawer refresh before it is read.
 */
package com.elberex.info

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.events.CoreEvents
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.info.screens.home.InfoHomeScreen
import org.junit.Assert.assertEquals
import org.junit.Test

class InfoSupportTest : AppTestBase() {

    @Test
    fun theDrawerCountsTheLibrarysNewMaterialsUntilTheDataIsDropped() {
        val activity = startMain()
        signIn(activity)
        // A lambda, so each call reads the drawer's current label.
        val library = { activity.findViewById<ViewGroup>(R.id.drawer_menu).findViewWithTag<TextView>(43807).text.toString() }
        moduleManager.route("https://elberex.com/7/infos/43807")
        waitFor { currentScreen is InfoHomeScreen && currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list).childCount == 4 }
        moduleManager.route("https://elberex.com/7/tasks/43811")
        waitFor { currentModule?.id == 43811 }
        // The title and the count of 2 new materials are separated by two spaces.
        assertEquals("Library  2", library())

        app.appEventBus.fireEvent(CoreEvents.DataDrop())
        moduleManager.route("https://elberex.com/7/team/43808")
        waitFor { currentModule?.id == 43808 }
        assertEquals("Library", library())
        // After the drop, the category table holds no rows.
        assertEquals(0L, app.assembly.getInstance(InfoCategoryProvider::class.java).dao.countOf())
    }
}
