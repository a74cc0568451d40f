/*
 * Exercises the paged task list of the tasks module: loading the first and second pages, opening a
 * task and its new mark, refreshing, and network or server failures. openTasks keeps the started
 * activity in a field so the refresh test can click its menu item, then returns the first pager
 * page once it has rows. Loading the next page is triggered by rebinding the last shown row with
 * notifyItemChanged, and failures are read from the latest toast. A private helper shares the
 * second-page failure check between a server-down case and an offline case.
 */
package com.elberex.tasks

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.tasks.screens.home.TasksHomeScreen
import com.elberex.tasks.screens.process.TaskProcessScreen
import com.elberex.tasks.screens.tasks.TasksView
import com.elberex.view.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.TasksArea

class TasksTest : AppTestBase() {

    private lateinit var activity: MainActivity

    private fun openTasks(): TasksView {
        activity = startMain()
        signIn(activity)
        moduleManager.route("https://elberex.com/7/tasks/43811")
        waitFor { currentScreen is TasksHomeScreen }
        val view = (currentScreen as PagerAndroidScreen<*, *, *, *, *>).pages[0].view as TasksView
        waitFor { view.list.childCount > 0 }
        return view
    }

    /**
     * Reads one text view from each laid-out child only, not from every item in the adapter.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun browsesTasksPageByPageAndOpensOne() {
        val view = openTasks()
        // Page 1 holds 20 tasks and page 2 five more, 25 in all.
        assertEquals(20, view.list.childCount)
        assertEquals("Shelf photo report", view.list.texts(R.id.title)[0])
        // A task without a description shows none.
        assertEquals("", view.list.texts(R.id.description)[3])

        // Reaching the last row asks for page 2, the last one.
        view.adapter.notifyItemChanged(19)
        waitFor { view.list.childCount == 25 }
        // Rebinding row 24 must not ask for a third page, so the count stays at 25.
        view.adapter.notifyItemChanged(24)
        assertEquals(25, view.list.childCount)

        val row = view.list.getChildAt(1)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.new_mark).visibility)
        row.performClick()
        waitFor { currentScreen is TaskProcessScreen }
        val details = currentScreen!!.view.root
        waitFor { details.findViewById<TextView>(R.id.title).text == "Customer survey" }
        // Loading the task's details is expected to clear the new mark on its row in the list.
        assertEquals(View.GONE, view.list.getChildAt(1).findViewById<View>(R.id.new_mark).visibility)

        currentModule!!.router.back()
        waitFor { currentScreen is TasksHomeScreen }
        // After going back the list may be rebuilt, so the test waits for rows before reading row
        // 1's mark again.
        waitFor { view.list.childCount > 1 }
        assertEquals(View.GONE, view.list.getChildAt(1).findViewById<View>(R.id.new_mark).visibility)

        // Opened anew, the module closes the old lists, and with them their loads.
        val lists = (currentScreen as PagerAndroidScreen<*, *, *, *, *>).pages.map { it.presenter as CoroutineScope }
        // The presenters are captured before routing, since the reopened module brings its own new
        // ones.
        moduleManager.route("https://elberex.com/7/tasks/43811")
        waitFor { currentScreen is TasksHomeScreen }
        assertTrue(lists.all { it.coroutineContext[Job]!!.isCancelled })
    }

    @Test
    fun refreshKeepsAnUnchangedFirstPageAsShown() {
        val view = openTasks()
        val firstRow = view.list.getChildAt(0)
        val swipe = view.root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        // Setting isRefreshing by hand lets the wait below see the refresh end once the screen
        // clears the flag.
        swipe.isRefreshing = true
        shadowOf(activity).clickMenuItem(R.id.tasks_refresh)
        waitFor { !swipe.isRefreshing }
        // The same view object at row 0 shows the unchanged first page was kept, not replaced by
        // new rows.
        assertSame(firstRow, view.list.getChildAt(0))
    }

    @Test
    fun offlineShowsTheNetworkErrorAndTheEmptyList() {
        val view = openTasks()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network info is how the test goes offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        view.presenter.onRefresh()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_internet_connect_error_alert_text) }
        // After a failed refresh the loaded rows are not shown: the list is hidden and the empty
        // text is visible.
        assertEquals(View.GONE, view.list.visibility)
        assertTrue(view.root.findViewById<View>(R.id.empty_text).visibility == View.VISIBLE)
    }

    /**
     * Lets page 1's loads end (the screen asks for it twice as it opens), makes page 2 fail, asks
     * for it and checks that the error shows over the 20 tasks of page 1.
     */
    private fun failedSecondPageKeepsTheFirst(view: TasksView, fail: () -> Unit) {
        // Forty rounds of 25 ms give the main looper about one second to finish the two opening
        // loads of page 1.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        fail()
        // notifyItemChanged is repeated inside the wait, so each poll asks for page 2 again until
        // the error toast shows.
        waitFor {
            view.adapter.notifyItemChanged(19)
            ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_internet_connect_error_alert_text)
        }
        assertEquals(20, view.list.childCount)
        assertEquals(View.VISIBLE, view.list.visibility)
    }

    @Test
    fun aSecondPageTheServerFailsKeepsTheLoadedTasks() {
        val view = openTasks()
        val area = server.area("tasks") as TasksArea
        try {
            // The area is brought back up in finally, so it is up again even if the check fails.
            failedSecondPageKeepsTheFirst(view) { area.setDown(true) }
        } finally {
            area.setDown(false)
        }
    }

    @Test
    fun aSecondPageAskedOfflineKeepsTheLoadedTasks() {
        val view = openTasks()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        failedSecondPageKeepsTheFirst(view) { shadowOf(connectivity).setActiveNetworkInfo(null) }
    }
}
