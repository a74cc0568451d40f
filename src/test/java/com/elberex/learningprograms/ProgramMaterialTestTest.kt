/*
 * Drives the learning-program material test flow through Robolectric against the fake server's
 * learning_programs area. Each test signs a user in, routes to a program's details screen and taps
 * a material row, then works the question, result dialog, answer grid and answer review screens.
 * The area, list and view getters are reread on every access, so they always follow whichever
 * screen is current after navigation. Answers the app sends are read back from the area's received
 * payloads. The area is brought back up after each test, so a test that put the server down does
 * not affect the next one.
 */
package com.elberex.learningprograms

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.services.FullSyncService
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersScreen
import com.elberex.learningprograms.screens.test.grid_answers.LearningProgramsMaterialTestGridAnswersScreen
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestScreen
import com.elberex.view.MainActivity
import com.j256.ormlite.table.TableUtils
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.LearningProgramsArea

class ProgramMaterialTestTest : AppTestBase() {

    private val area get() = server.area("learning_programs") as LearningProgramsArea
    /**
     * Resolved against the current screen on each access, so it finds the details screen's rows
     * only while that screen is current; currentScreen!! throws if no screen is shown.
     */
    private val list get() = currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)
    /**
     * The cast assumes the current screen's view is a CertificationAndroidView; the test, grid and
     * answer screens are all read through it.
     */
    private val view get() = currentScreen!!.view as CertificationAndroidView<*>

    /**
     * Runs after every test, so a server area set down by
     * aTestThatCannotBeLoadedStaysOpenWithoutCrashing is restored.
     */
    @After
    fun serverUp() = area.setDown(false)

    /** Opens the program and taps its material row. */
    private fun openTest(login: String, program: Int, row: Int, activity: MainActivity = startMain()) {
        signIn(activity, login)
        moduleManager.route("https://elberex.com/7/learning_programs/43801/$program")
        // Waiting for more than row children makes getChildAt(row) below non-null.
        waitFor { currentScreen is LearningProgramDetailsScreen && list.childCount > row }
        list.getChildAt(row).performClick()
        // A non-empty adapter means the questions are loaded before any answer is looked up.
        waitFor { currentScreen is ProgramMaterialTestScreen && view.adapter.itemCount > 0 }
    }

    private fun answer(text: String): View {
        // Searches only the answers list inside the pager page at the view's current position, and
        // only its laid-out children.
        val answers = view.root.findViewById<RecyclerView>(R.id.pager).getChildAt(view.currentPosition).findViewById<RecyclerView>(R.id.list)
        // Matches on a prefix of the answer text; first throws if no answer starts with text.
        return (0 until answers.childCount).map { answers.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.answer).text.startsWith(text) }
    }

    private fun press(): String {
        view.root.findViewById<View>(R.id.button).performClick()
        // Idling the main looper lets the work posted by the click run before the status is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The returned status is what the first test expects to read as Correct or Wrong after an
        // answer is checked.
        return view.root.findViewById<TextView>(R.id.status).text.toString()
    }

    /** The last attempt of the material that the server received. */
    private fun sent(material: Int) = area.received.flatMap { it.getAsJsonArray("tests")?.toList().orEmpty() }
        .map { it.asJsonObject }.lastOrNull { it["id"].asInt == material }

    /**
     * Joins the latest alert dialog's title and message with a newline, so one string can be
     * matched, for example "50%" followed by the not-passed message.
     */
    private fun dialogText() = ShadowAlertDialog.getLatestAlertDialog().let {
        shadowOf(it).title.toString() + "\n" + shadowOf(it).message
    }

    @Test
    fun takesATestThenSeesItsResultsAndReviewsAnAnswer() {
        // User carl, program 1, the fourth row (index 3) of the details list.
        openTest("carl", 1, 3)
        answer("Carbon dioxide").performClick()
        assertEquals("Correct", press())
        // A second press after the status is shown moves on to the next question.
        press()
        answer("Helmet").performClick()
        assertEquals("Wrong", press())
        // After the last question this press brings up the result dialog.
        press()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val text = dialogText()
        // One of two answers right gives 50%, which is below the 70% pass mark shown.
        assertTrue(text, text.startsWith("50%\nThe test is not passed this time.\nPass mark: 70%"))
        assertTrue(text, text.contains("1 attempt left"))

        // The neutral button leads to the answer grid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // A lambda, so the pager page is looked up afresh after the screen changes; it yields null
        // until that page exists.
        val cells = { view.root.findViewById<RecyclerView>(R.id.pager).getChildAt(0)?.findViewById<RecyclerView>(R.id.list) }
        // Two cells, one for each question answered.
        waitFor { currentScreen is LearningProgramsMaterialTestGridAnswersScreen && cells()?.childCount == 2 }
        // The presenter is kept so the test can later check that its job was cancelled.
        val grid = currentScreen!!.presenter as CoroutineScope
        assertEquals(View.VISIBLE, view.root.findViewById<View>(R.id.again).visibility)
        cells()!!.getChildAt(1).performClick()
        // Tapping cell 1 opens the review on the second question.
        waitFor { currentScreen is LearningProgramsMaterialTestAnswersScreen && view.currentPosition == 1 }
        val answers = currentScreen!!.presenter as CoroutineScope
        assertEquals("Wrong", view.root.findViewById<TextView>(R.id.status).text.toString())
        // The answer chosen earlier is shown as selected in the review.
        assertTrue(answer("Helmet").isSelected)

        // Going back leaves the review and returns to the grid.
        moduleManager.router.currentItem.let { currentModule!!.router.back() }
        waitFor { currentScreen is LearningProgramsMaterialTestGridAnswersScreen }
        // The end button leaves the grid and returns to the program details.
        view.root.findViewById<View>(R.id.end).performClick()
        waitFor { currentScreen is LearningProgramDetailsScreen }
        // Leaving a screen cancels what its presenter still runs.
        assertTrue(answers.coroutineContext[Job]!!.isCancelled && grid.coroutineContext[Job]!!.isCancelled)
        // Sending may finish after the navigation, so the test waits for the payload.
        waitFor { sent(11) != null }
        // Question ids 111 and 112 carry the chosen answer ids in user_answers, and answer stays
        // empty.
        assertEquals("""{"id":11,"attempt":1,"results":[{"id":111,"answer":"","user_answers":["1112"]},{"id":112,"answer":"","user_answers":["1121"]}]}""", sent(11).toString())
    }

    @Test
    fun aTimedTestMaySkipQuestionsAndWaitsForTheOpenAnswersCheck() {
        // User dina, program 2, the fifth row (index 4): a timed test.
        openTest("dina", 2, 4)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // The title shows the remaining time as a countdown.
        assertEquals("00:29", view.root.findViewById<TextView>(R.id.title).text.toString())
        // Swiping between questions is enabled, so a question can be left without answering it.
        assertTrue(view.isSwipeEnabled)

        // The first question takes free text; the field is focused before typing, as a user would
        // do.
        val comment = view.root.findViewById<RecyclerView>(R.id.pager).getChildAt(0).findViewById<EditText>(R.id.comment)
        shadowOf(view.activity).setCurrentFocus(comment)
        comment.setText("Hello and welcome")
        // Jumps to the second question without completing the first.
        view.showQuestion(1)
        answer("Always").performClick()
        press()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Because of the open answer the dialog thanks the user and does not show a grade.
        assertTrue(dialogText().startsWith("Thank you!\nYour open answers will be checked"))
    }

    @Test
    fun leavingTheAppUnderStrictModeEndsTheAttemptWithoutAnswers() {
        // Built by hand, so the test can drive the activity lifecycle itself.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        openTest("egor", 2, 4, controller.get())
        // Pausing and stopping the activity is how the test leaves the app.
        controller.pause().stop()
        waitFor { currentScreen is LearningProgramDetailsScreen }
        // The details screen's reload may already have sent the stored attempt.
        val stored = app.assembly.getInstance(LearningProgramsCompoundProvider::class.java).attempts.queryForEq("materialId", 22)
        // Either way no question counts as answered: locally both flags are false, and on the
        // server both user_answers lists are empty.
        if (stored.isNotEmpty()) assertEquals(listOf(false, false), stored.single().results.map { it.isQuestionAnswered })
        else assertEquals("""[{"id":221,"answer":"","user_answers":[]},{"id":222,"answer":"","user_answers":[]}]""", sent(22)!!["results"].toString())
    }

    @Test
    fun aTestThatCannotBeLoadedStaysOpenWithoutCrashing() {
        var synced = false
        // Set when a full sync finishes, so the local data is in place before the test changes it.
        app.assembly.getInstance(FullSyncService::class.java).addListener { synced = true }
        var crash: Throwable? = null
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Exceptions left uncaught on this thread are captured rather than ending the run, and
        // crash is asserted null at the end.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        signIn(startMain(), "fred")
        waitFor { synced }
        val dao = app.assembly.getInstance(LearnProgramsDaoProvider::class.java)
        val questions = dao.provideDao<ProgramMaterialTestQuestion, Int>(ProgramMaterialTestQuestion::class.java)
        // With material 11's questions gone, the screen has to load them from the server.
        questions.delete(questions.queryForEq("materialId", 11))
        // With the server down, that load fails.
        area.setDown(true)
        moduleManager.route("https://elberex.com/7/learning_programs/43801/1")
        waitFor { currentScreen is LearningProgramDetailsScreen && list.childCount > 3 }
        list.getChildAt(3).performClick()
        // Waits for the dialog that offers a reload.
        waitFor { currentScreen is ProgramMaterialTestScreen && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The reload that the dialog offers fails while the server is down: the empty state comes back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val root = view.root as ViewGroup
        // A visible empty view and no visible progress bar among root's direct children mean
        // loading has stopped.
        waitFor {
            root.findViewById<View>(R.id.empty).visibility == View.VISIBLE &&
                (0 until root.childCount).none { root.getChildAt(it) is ProgressBar && root.getChildAt(it).visibility == View.VISIBLE }
        }

        // A database that cannot be read while the test loads leaves the test open and the app running.
        TableUtils.dropTable(dao.provideDao<LearningProgramTestAttempt, Int>(LearningProgramTestAttempt::class.java), false)
        moduleManager.route("https://elberex.com/7/learning_programs/43801/2")
        waitFor { currentScreen is LearningProgramDetailsScreen && list.childCount > 4 }
        list.getChildAt(4).performClick()
        waitFor { currentScreen is ProgramMaterialTestScreen }
        // The presenter's job, whose children are the loads still running.
        val load = (currentScreen!!.presenter as CoroutineScope).coroutineContext[Job]!!
        // No children left means the load has finished, even though it failed.
        waitFor { load.children.none() }
        // The original handler is restored before the asserts, so a failing assert does not leave
        // it replaced.
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertNull(crash)
        // The test screen stays open instead of closing.
        assertTrue(currentScreen is ProgramMaterialTestScreen)
    }
}
