/*
 * Drives the evaluations module through its screens as the signed-in user "anna". It checks what
 * the views show and what the test server's evaluations area recorded. Each test routes a link
 * into the module, waits for the expected screen, and clicks rows, answers and buttons by their
 * text or id. It then reads the stored attempts or competency statistics back through `stored` or
 * the area itself. RxJava's computation scheduler is replaced by a TestScheduler before every test
 * and restored after it. Because of that swap, `click` must move the virtual clock forward for
 * delayed Rx work to run.
 */
package com.elberex.attestation

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.attestation.screens.common.AttestationListView
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersScreen
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridScreen
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessScreen
import com.elberex.attestation.screens.tests.answers.TestAnswersScreen
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridScreen
import com.elberex.attestation.screens.tests.process.AttestationScreen
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.view.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.AttestationArea

class AttestationTest : AppTestBase() {

    /**
     * A virtual clock: work scheduled on it runs only when the tests advance it, which `click`
     * does by one second after each press.
     */
    private val scheduler = TestScheduler()

    /**
     * Reads the attempts the server holds for login "anna" and the given test id. The cast fails
     * if the "evaluations" area is not an AttestationArea.
     */
    private fun stored(testId: Int) = (server.area("evaluations") as AttestationArea).attempts("anna", testId)

    /**
     * The handler returns the same TestScheduler whatever default it is given, so all
     * computation-scheduler work created during the test waits for virtual time.
     */
    @Before
    fun throttleOnTestTime() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    /**
     * Removes the handler again; without the reset, the virtual scheduler would stay installed for
     * tests run later in the same process.
     */
    @After
    fun resetRx() {
        RxJavaPlugins.reset()
    }

    /**
     * Signs in on the given activity, routes the link and waits until the home screen is current.
     * The default `startMain()` is evaluated only when no activity is passed, which lets a test
     * supply one it controls.
     */
    private fun openHome(link: String = "https://elberex.com/7/evaluations/43806", activity: MainActivity = startMain()): AttestationHomeScreen {
        signIn(activity)
        moduleManager.route(link)
        waitFor { currentScreen is AttestationHomeScreen }
        return currentScreen as AttestationHomeScreen
    }

    /**
     * Returns the list of the given tab page once at least one row is laid out. The tests use page
     * 0 for tests, page 1 after the interviews link and page 2 after the competencies link.
     */
    private fun AttestationHomeScreen.list(page: Int): RecyclerView {
        val view = pages[page].view as AttestationListView<*>
        waitFor { view.list.childCount > 0 }
        return view.list
    }

    /**
     * Reads the text of the view with this id from each attached row, in row order. Rows not laid
     * out are skipped, and a row without that id throws.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Finds the first attached row whose title equals the text exactly; it throws
     * NoSuchElementException when no row matches.
     */
    private fun RecyclerView.row(title: String) = (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.title).text == title }

    /**
     * Clicks the titled row on the tests page and returns the process screen's view. The cast
     * assumes that screen's view is a CertificationAndroidView.
     */
    private fun openTest(home: AttestationHomeScreen, title: String): CertificationAndroidView<*> {
        home.list(0).row(title).performClick()
        waitFor { currentScreen is AttestationScreen }
        return currentScreen!!.view as CertificationAndroidView<*>
    }

    /** The shown page's answer rows, by their text. */
    private fun CertificationAndroidView<*>.answer(text: String): View {
        // Takes the pager child at `currentPosition` as the shown page. Matching uses `startsWith`
        // because a checked answer gets a mark appended: after checking, "Carbon dioxide" ends
        // with "✓" yet still matches.
        val page = root.findViewById<RecyclerView>(R.id.pager).getChildAt(currentPosition)
        val answers = page.findViewById<RecyclerView>(R.id.list)
        return (0 until answers.childCount).map { answers.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.answer).text.startsWith(text) }
    }

    /**
     * A hidden button fails the visibility assertion instead of being clicked. The one-second
     * advance then lets Rx work the click scheduled within that second run.
     */
    private fun CertificationAndroidView<*>.click(id: Int) {
        val button = root.findViewById<View>(id)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
    }

    /**
     * Reads the status line of the current page, such as "Correct" or "Wrong, +4".
     */
    private fun CertificationAndroidView<*>.status() = root.findViewById<TextView>(R.id.status).text.toString()

    /**
     * The grid screens keep their answer cells in the list of the pager's first child.
     */
    private fun CertificationAndroidView<*>.cells() =
        root.findViewById<RecyclerView>(R.id.pager).getChildAt(0).findViewById<RecyclerView>(R.id.list)

    /**
     * Routes to the competencies link and clicks the named row on page 2. It returns nothing, so
     * callers wait for the dialog or screen that follows.
     */
    private fun openCompetency(name: String) = openHome("https://elberex.com/7/evaluations/43806/competencies").list(2).row(name).performClick()

    /** Starts the competency test from the strict mode warning. */
    private fun startFromAlert(): CertificationAndroidView<*> {
        // Uses the most recent alert dialog; this throws if no dialog was shown since the last one
        // was consumed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { currentScreen is CompetencyProcessScreen }
        return currentScreen!!.view as CertificationAndroidView<*>
    }

    @Test
    fun opensTheTabsOfTheModule() {
        // Routing the interviews link selects page 1; tapping the first tab then switches to the
        // tests page. The descriptions combine question count, attempts used and points, as in "1
        // of 1 attempt · 4 of 5 points".
        val home = openHome("https://elberex.com/7/evaluations/43806/interviews")
        assertEquals(1, home.currentPage)
        assertEquals(listOf("Team climate survey"), home.list(1).texts(R.id.title))

        home.view.root.findViewById<android.view.ViewGroup>(R.id.tabs).getChildAt(0).performClick()
        assertEquals(0, home.currentPage)
        assertEquals(listOf("Safety basics", "Store standards", "Customer service"), home.list(0).texts(R.id.title))
        assertEquals("3 questions · 0 of 2 attempts", home.list(0).texts(R.id.description)[0])
        assertEquals("2 questions · 1 of 1 attempt · 4 of 5 points", home.list(0).texts(R.id.description)[2])
    }

    @Test
    fun takesATestCheckingEachAnswerAndTheServerScoresIt() {
        val view = openTest(openHome(), "Safety basics")
        // The hint at the start tells the user that only one answer may be chosen on this page.
        assertTrue(view.root.findViewById<TextView>(R.id.status_text).text.startsWith("Choose the only"))

        view.answer("Carbon dioxide").performClick()
        // Checking marks the page "Correct" and appends "✓" to the chosen answer; Continue then
        // moves to the next page.
        view.click(R.id.button_check_active)
        assertEquals("Correct", view.status())
        assertTrue(view.answer("Carbon dioxide").findViewById<TextView>(R.id.answer).text.endsWith("✓"))
        view.click(R.id.button_continue)

        // Choosing both "Helmet" and "Coffee cup" gives "Wrong", so at least one of these two
        // answers is not accepted.
        view.answer("Helmet").performClick()
        view.answer("Coffee cup").performClick()
        view.click(R.id.button_check_active)
        assertEquals("Wrong", view.status())
        view.click(R.id.button_continue)

        // The third page is pager child 2. It is focused through the shadow so the comment field
        // is treated as the active input before finishing.
        val page = view.root.findViewById<RecyclerView>(R.id.pager).getChildAt(2)
        val comment = page.findViewById<EditText>(R.id.comment)
        shadowOf(view.activity).setCurrentFocus(comment)
        comment.setText("  Stairs B, then the yard.  ")
        view.click(R.id.button_test_finish)

        waitFor { currentScreen is TestAnswersGridScreen }
        val attempt = stored(501).single()
        // The server scores this attempt with 2. The comment stored for the third result has its
        // surrounding spaces trimmed.
        assertEquals(2, attempt.get("scores").asInt)
        val results = attempt.getAsJsonArray("results").map { it.asJsonObject }
        assertEquals(listOf("success", "fail"), results.take(2).map { it.get("status").asString })
        assertEquals("Stairs B, then the yard.", results[2].get("user_comment").asString)
    }

    @Test
    fun leavingTheAppUnderStrictModeInterruptsTheTest() {
        // Building the activity through a controller lets the test drive its lifecycle;
        // `pause().stop()` plays the user leaving the app.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val view = openTest(openHome(activity = controller.get()), "Store standards")
        view.answer("Every hour").performClick()

        // The count taken before leaving lets the wait detect the one new attempt that the
        // interruption stores, which is scored 0.
        val before = stored(502).size
        controller.pause().stop()
        waitFor { stored(502).size > before }
        assertEquals(0, stored(502).last().get("scores").asInt)
        waitFor { currentScreen is AttestationHomeScreen }
    }

    @Test
    fun theTestEndsWhenItsTimeIsOver() {
        val view = openTest(openHome(), "Store standards")
        view.answer("Every hour").performClick()
        // After 29 seconds of main-looper time the title shows "00:01". This means the limit is 30
        // seconds: 29 elapsed plus 1 remaining.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertEquals("00:01", view.root.findViewById<TextView>(R.id.title).text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { currentScreen is TestAnswersGridScreen }
        assertEquals(app.getString(R.string.attestation_time_is_over_text), ShadowToast.getTextOfLatestToast())
        // When time runs out, the screen shows the "time is over" toast and the grid, and the
        // attempt is stored with a score of 1 for the answer chosen before the end.
        assertEquals(1, stored(502).last().get("scores").asInt)
    }

    @Test
    fun showsTheResultsOfAUsedUpTestAndAnAnswerWithItsGrade() {
        // "Customer service" has no attempts left ("1 of 1 attempt" on the home page), so tapping
        // it opens the results grid instead of a new attempt.
        openHome().list(0).row("Customer service").performClick()
        waitFor { currentScreen is TestAnswersGridScreen }
        val grid = currentScreen!!.view as CertificationAndroidView<*>
        val cells = grid.cells()
        // Each cell shows the question number, ✗ or ✓, and the points earned. The "again" button
        // stays hidden because no attempt is left.
        assertEquals(listOf("1 ✗", "2 ✓ +4"), cells.texts(R.id.answer))
        assertEquals(View.GONE, grid.root.findViewById<View>(R.id.again).visibility)

        // Tapping the second cell opens the answers screen at position 1, with the user's own
        // comment and the admin comment block shown.
        cells.getChildAt(1).performClick()
        waitFor { currentScreen is TestAnswersScreen }
        val answers = currentScreen!!.view as CertificationAndroidView<*>
        assertEquals(1, answers.currentPosition)
        assertEquals("Correct, +4", answers.status())
        val page = answers.root.findViewById<RecyclerView>(R.id.pager).getChildAt(1)
        assertEquals("I listen and offer a solution.", page.findViewById<TextView>(R.id.user_comment).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.admin_comment_layout).visibility)
    }

    @Test
    fun takesACompetencyTestAndTheServerKeepsItsResults() {
        // Opening a competency first shows the strict mode warning; continuing moves to page 1
        // without a check step.
        openCompetency("Merchandising")
        val view = startFromAlert()
        view.answer("To the back").performClick()
        view.click(R.id.button_continue)
        assertEquals(1, view.currentPosition)
        view.answer("The price").performClick()
        view.click(R.id.button_test_finish)

        // The finished test shows its grid, and the server keeps the statistic as completed. Ids
        // 70111 and 70121 are the two answers the user chose.
        waitFor { currentScreen is CompetenciesAnswersGridScreen }
        val grid = currentScreen!!.view as CertificationAndroidView<*>
        assertEquals(listOf("1 ✓", "2 ✗"), grid.cells().texts(R.id.answer))
        val stored = (server.area("evaluations") as AttestationArea).competencyStatistic("anna", 701)
        // Collects the ids of all checked answers across every question's results, so the
        // assertion ignores their order.
        val checked = stored.getAsJsonArray("user_results").flatMap { it.asJsonObject.getAsJsonArray("user_answers") }
            .map { it.asJsonObject }.filter { it.get("checked").asBoolean }.map { it.get("id").asInt }
        assertEquals(setOf(70111, 70121), checked.toSet())
        assertTrue(stored.get("completed").asBoolean)

        // Starting again from the grid shows the strict mode warning once more; `startFromAlert`
        // would throw if it did not.
        grid.click(R.id.again)
        startFromAlert()
    }

    @Test
    fun showsAUsedUpCompetencyTestsResultsAndReviewsAnAnswer() {
        // "Cash desk" opens straight to its grid with no warning and no "again" button. The first
        // cell shows "•" instead of ✓ or ✗.
        openCompetency("Cash desk")
        waitFor { currentScreen is CompetenciesAnswersGridScreen }
        val grid = currentScreen!!.view as CertificationAndroidView<*>
        assertEquals(listOf("1 •", "2 ✗"), grid.cells().texts(R.id.answer))
        assertEquals(View.GONE, grid.root.findViewById<View>(R.id.again).visibility)

        // Reviewing the second answer opens at position 1, marked "Wrong", with the user's choice
        // "Anyone" shown as selected.
        grid.cells().getChildAt(1).performClick()
        waitFor { currentScreen is CompetenciesAnswersScreen }
        val answers = currentScreen!!.view as CertificationAndroidView<*>
        assertEquals(1, answers.currentPosition)
        assertEquals("Wrong", answers.status())
        assertTrue(answers.answer("Anyone").isSelected)
    }
}
