/*
 * Fills in task forms through their views, sends them, and checks both the screens that follow and
 * what the fake server's tasks area stored. openTask signs in, opens the task list page, clicks
 * the given row and returns the field list of the process screen once it has rows. The tests then
 * address fields and options by position, so they depend on the order of the fixture tasks and
 * their fields. A refused answer is expected to rebuild the rows with marks while keeping what was
 * entered; an accepted one leads to the complete screen.
 */
package com.elberex.tasks

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.home.TasksHomeScreen
import com.elberex.tasks.screens.process.TaskProcessScreen
import com.elberex.tasks.screens.tasks.TasksView
import com.elberex.viewdsl.DslR
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import server.TasksArea

class TaskAnswerTest : AppTestBase() {

    /** Opens the task of the row and waits for its form. */
    private fun openTask(row: Int): RecyclerView {
        signIn(startMain())
        moduleManager.route("https://elberex.com/7/tasks/43811")
        waitFor { currentScreen is TasksHomeScreen }
        val tasks = (currentScreen as PagerAndroidScreen<*, *, *, *, *>).pages[0].view as TasksView
        // A row exists only once the list has laid it out, so the wait asks for more children than
        // the row index.
        waitFor { tasks.list.childCount > row }
        tasks.list.getChildAt(row).performClick()
        waitFor { currentScreen is TaskProcessScreen }
        val fields = currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)
        waitFor { fields.childCount > 0 }
        return fields
    }

    private fun send() {
        currentScreen!!.view.root.findViewById<View>(R.id.send_button).performClick()
    }

    private fun text(id: Int) = currentScreen!!.view.root.findViewById<TextView>(id).text.toString()

    /**
     * Read anew on each access, so it reflects answers the server stored after a send.
     */
    private val stored get() = (server.area("tasks") as TasksArea).answers("anna")

    @Test
    fun refusedFieldsAreMarkedAndAnAcceptedAnswerShowsItsResult() {
        val fields = openTask(1)
        fields.getChildAt(0).findViewById<EditText>(R.id.edit).setText("not an email")
        send()
        // The rows are made anew with the refused fields marked.
        waitFor { fields.getChildAt(1).findViewById<View>(DslR.id.status).visibility == View.VISIBLE }
        val email = fields.getChildAt(0)
        val choice = fields.getChildAt(1)
        assertEquals(View.VISIBLE, email.findViewById<View>(R.id.status_text).visibility)
        assertEquals("not an email", email.findViewById<EditText>(R.id.edit).text.toString())
        assertEquals(3, stored.size)

        email.findViewById<EditText>(R.id.edit).setText("bob@example.com")
        val options = choice.findViewById<ViewGroup>(R.id.list)
        // Options 0 and 3 are picked, and the server records them as option ids 221 and 224 under
        // field 22.
        options.getChildAt(0).performClick()
        options.getChildAt(3).performClick()
        choice.findViewById<EditText>(R.id.edit).setText("Quick delivery")
        send()
        waitFor { currentScreen is TaskCompleteScreen }
        assertEquals("Thank you, the survey is saved.", text(R.id.description))
        val answer = stored.first()
        assertEquals("completed", answer.get("status").asString)
        // Answers are keyed by field id under values. The choice field holds its picked option ids
        // and its comment together.
        assertEquals("[221,224]", answer.getAsJsonObject("values").getAsJsonObject("22").get("option_ids").toString())
        assertEquals("Quick delivery", answer.getAsJsonObject("values").getAsJsonObject("22").get("comment").asString)

        currentScreen!!.view.root.findViewById<View>(R.id.all_tasks_button).performClick()
        waitFor { currentScreen is TasksHomeScreen }
    }

    @Test
    fun aRefusedAnswerKeepsTheCommentOfItsChoice() {
        val fields = openTask(1)
        fields.getChildAt(1).findViewById<ViewGroup>(R.id.list).getChildAt(1).performClick()
        fields.getChildAt(1).findViewById<EditText>(R.id.edit).setText("Asked at the till")
        // The empty email is refused, and the rows are made anew.
        send()
        // The email's status mark is the sign that the rows were rebuilt; only then is the choice
        // comment read back.
        waitFor { fields.getChildAt(0).findViewById<View>(R.id.status_text).visibility == View.VISIBLE }
        assertEquals("Asked at the till", fields.getChildAt(1).findViewById<EditText>(R.id.edit).text.toString())
    }

    @Test
    fun anAnswerThatReachesTheLimitTellsWhenTheTaskCanBeDoneAgain() {
        // Task 0 is the one whose answer reaches the limit. It is expected to be stored as
        // checking and to show a warning image with no retry button.
        val fields = openTask(0)
        fields.getChildAt(0).findViewById<EditText>(R.id.edit).setText("Milk")
        send()
        waitFor { currentScreen is TaskCompleteScreen }
        assertEquals("Answer sent", text(R.id.title))
        assertEquals("You can do the task again tomorrow", text(R.id.description))
        assertEquals(View.GONE, currentScreen!!.view.root.findViewById<View>(R.id.retry_button).visibility)
        assertEquals("checking", stored.first().get("status").asString)
        assertEquals(R.drawable.ic_task_warn, shadowOf(currentScreen!!.view.root.findViewById<android.widget.ImageView>(R.id.image).drawable).createdFromResId)
    }
}
