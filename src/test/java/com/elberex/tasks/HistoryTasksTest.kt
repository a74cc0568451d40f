/*
 * Checks the history tab of the tasks module against the fake server's tasks area: how answers are
 * grouped under day headers, how a changed status is marked, the detail screen of an answer, and
 * what leaving that screen early does. openHistory is the shared entry point: it signs in, routes
 * to the tasks module, switches to the history tab and waits until the list shows five rows, which
 * every test then addresses by position. The answers stored for the test user decide which row is
 * which, so changing that data shifts the indices used here.
 */
package com.elberex.tasks

import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elberex.AppTestBase
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.history_tasks.HistoryTasksView
import com.elberex.tasks.screens.home.TasksHomeScreen
import com.elberex.tasks.screens.process.TaskProcessScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.TasksArea

class HistoryTasksTest : AppTestBase() {

    /**
     * The history list is the pager's second page, index 1. The tab click does not wait for data,
     * hence the wait for five rows.
     */
    private fun openHistory(): HistoryTasksView {
        signIn(startMain())
        moduleManager.route("https://elberex.com/7/tasks/43811")
        waitFor { currentScreen is TasksHomeScreen }
        currentScreen!!.view.root.findViewById<View>(R.id.tab_history).performClick()
        val view = (currentScreen as PagerAndroidScreen<*, *, *, *, *>).pages[1].view as HistoryTasksView
        waitFor { view.list.childCount == 5 }
        return view
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun answersAreGroupedByDayNewestFirst() {
        val list = openHistory().list
        // Only rows 0 and 2 contain a date view, so they are day headers. Rows 1, 3 and 4 are
        // answers under them, newest day first.
        assertEquals(listOf(true, false, true, false, false), (0 until 5).map { list.getChildAt(it).findViewById<View>(R.id.date) != null })
        assertEquals("17 December 2025", list.getChildAt(0).text(R.id.date))
        assertEquals("Weekly stock check", list.getChildAt(1).text(R.id.text))
        assertEquals("Done", list.getChildAt(1).text(R.id.title))
        val changed = list.getChildAt(3)
        assertEquals("Not done", changed.text(R.id.title))
        // A missing typeface counts as normal, so this passes only when the title is explicitly
        // bold, which is how a changed status shows.
        assertEquals(Typeface.BOLD, changed.findViewById<TextView>(R.id.title).typeface?.style ?: Typeface.NORMAL)
        assertEquals(View.VISIBLE, changed.findViewById<View>(R.id.comment).visibility)
        // The last answer has its comment view gone rather than shown empty.
        assertEquals(View.GONE, list.getChildAt(4).findViewById<View>(R.id.comment).visibility)
    }

    @Test
    fun aLoadTheServerFailsShowsTheNetworkError() {
        val view = openHistory()
        val area = server.area("tasks") as TasksArea
        // The area is set down only around this refresh and brought back up in finally, so it is
        // up again even when the wait fails.
        area.setDown(true)
        try {
            view.presenter.onRefresh()
            waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_internet_connect_error_alert_text) }
        } finally {
            area.setDown(false)
        }
    }

    @Test
    fun answerDetailsShowItsFieldsAndClearTheChangeMark() {
        val list = openHistory().list
        // Row 3 is the answer with the changed status checked in the grouping test.
        list.getChildAt(3).performClick()
        waitFor { currentScreen is HistoryTaskDetalizationScreen }
        val root = currentScreen!!.view.root
        waitFor { root.text(R.id.status_text) == "Not done" }
        assertTrue(root.text(R.id.comment).contains("Please retake", ignoreCase = true))
        assertEquals("16.12.2025 at 10:00", root.text(R.id.date_send))
        val fields = root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        assertEquals(2, fields.childCount)
        // The first field shows its text answer in the DSL title layout, and the second shows a
        // file described by its type and size.
        assertEquals("Milk and bread", fields.getChildAt(0).findViewById<View>(com.elberex.viewdsl.DslR.idLayout.titleLayout).text(R.id.title))
        assertEquals("JPG, 205 kB", fields.getChildAt(1).findViewById<View>(R.id.text_top_container).text(R.id.title))
        // Answer 502 is the one opened. Opening it is expected to clear its change mark on the
        // server, so has_status_changed reads 0.
        val stored = (server.area("tasks") as TasksArea).answers("anna").first { it.get("id").asInt == 502 }
        assertEquals(0, stored.get("has_status_changed").asInt)

        fields.getChildAt(1).performClick()
        waitFor { currentScreen is FullImageScreen }
        // Going back from the full image has to return to the same detail screen, whose
        // complete-again button then opens the task form.
        currentModule!!.router.back()
        waitFor { currentScreen is HistoryTaskDetalizationScreen }
        root.findViewById<View>(R.id.complete_again_button).performClick()
        waitFor { currentScreen is TaskProcessScreen }
    }

    @Test
    fun fieldsWithoutAnAnswerShowOnlyTheirNames() {
        val list = openHistory().list
        list.getChildAt(1).performClick()
        waitFor { currentScreen is HistoryTaskDetalizationScreen }
        val fields = currentScreen!!.view.root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        // The answer in row 1 has three fields. The second one has no answer, and the third is a
        // file field without a file.
        waitFor { fields.childCount == 3 }
        val notes = fields.getChildAt(1)
        // The test waits until the notes title has been laid out before it reads whether the full
        // panel is offered.
        waitFor { notes.findViewById<View>(com.elberex.viewdsl.DslR.idLayout.titleLayout).findViewById<TextView>(R.id.title).layout != null }
        assertEquals(View.GONE, notes.findViewById<View>(R.id.open_full_panel).visibility)
        val file = fields.getChildAt(2)
        assertEquals("Delivery note", file.text(R.id.title))
        // Clicking a file field that holds no file opens nothing, so the detail screen stays
        // current.
        file.performClick()
        assertTrue(currentScreen is HistoryTaskDetalizationScreen)
    }

    @Test
    fun leavingAnswerDetailsBeforeTheyLoadLeavesTheListAsItWas() {
        val list = openHistory().list
        // The action bar title and the change mark are read before the click so they can be
        // compared after leaving.
        val actionBar = currentScreen!!.view.activity.supportActionBar!!
        val title = actionBar.title
        val answers = (server.area("tasks") as TasksArea).answers("anna")
        val mark = answers.first { it.get("id").asInt == 502 }.get("has_status_changed").asInt
        list.getChildAt(3).performClick()
        currentModule!!.router.back()
        // Forty rounds of idling the main looper plus 25 ms of sleep give about one second for any
        // load started by the detail screen to finish, so a late result would show in the title or
        // the mark.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        assertEquals(title, actionBar.title)
        assertEquals(mark, answers.first { it.get("id").asInt == 502 }.get("has_status_changed").asInt)
    }
}
