/*
 * Plays a program video and checks what happens around it: interaction markers, the interaction
 * menu, pausing at an interaction, drag-and-drop and multiple-choice interactions, phone calls,
 * and screenshots that later appear in the library. Each test signs in its own login, routes to
 * material 12 of program 1, clicks the video row and waits for playback to start. Interactions are
 * opened from a toolbar menu dialog. Finishing one shows a score dialog whose continue button
 * returns to the playing video. Results are checked in the stored interaction statistics, the
 * requests the server received, and the cancelled Job of the interaction presenter's scope.
 */
package com.elberex.learningprograms

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.utils.FileUtils
import com.elberex.info.screens.home.InfoHomeScreen
import com.elberex.info.screens.screenshots.ScreenshotsAndroidScreen
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.learningprograms.screens.interactions.dnd.ProgramMaterialInteractionDndScreen
import com.elberex.learningprograms.screens.interactions.mcq.ProgramMaterialInteractionMcqAndroidScreen
import com.elberex.learningprograms.screens.video.ProgramVideoAndroidView
import com.elberex.learningprograms.screens.video.ProgramVideoScreen
import com.elberex.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.LearningProgramsArea
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class LearningProgramsVideoTest : AppTestBase() {

    private val area get() = server.area("learning_programs") as LearningProgramsArea
    private val provider get() = app.assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val root get() = currentScreen!!.view.root
    private val list get() = root.findViewById<RecyclerView>(R.id.list)
    /**
     * The cast only holds while the video screen is shown.
     */
    private val video get() = currentScreen!!.view as ProgramVideoAndroidView
    private lateinit var activity: MainActivity

    /**
     * In drag-and-drop, the first three rows are slots and the rest are choices.
     */
    private fun texts() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.answer).text.toString() }

    /**
     * Row 4 of the details list is the video; waiting for isPlaying makes sure playback has
     * started before any menu is used.
     */
    private fun openVideo(login: String) {
        activity = startMain()
        signIn(activity, login)
        moduleManager.route("https://elberex.com/7/learning_programs/43801/1/12")
        waitFor { currentScreen is LearningProgramDetailsScreen && list.childCount == 6 }
        list.getChildAt(4).performClick()
        waitFor { currentScreen is ProgramVideoScreen && video.isPlaying }
    }

    /** Picks the interaction at position in the video's menu. */
    private fun openInteraction(position: Int) {
        // Opens the interaction list as an AlertDialog and clicks an item; position 0 is the
        // drag-and-drop and 1 the multiple choice.
        video.toolbar.menu.performIdentifierAction(R.id.show_menu, 0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position)
    }

    private fun finishDialog(scores: String) {
        // If no dialog or view is present, the safe call plus toString yields "null", which keeps
        // the wait polling instead of throwing.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.scores_text)?.text.toString() == scores }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.continue_training).performClick()
        waitFor { currentScreen is ProgramVideoScreen && video.isPlaying }
    }

    /**
     * Simulates a drag from the left edge, from x 1 to x 300 at y 300, and reports whether the
     * drawer opened.
     */
    private fun swipeOpensDrawer(): Boolean {
        val drawer = activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
        drawer.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 300f, 0))
        drawer.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300f, 300f, 0))
        return drawer.isDrawerOpen(Gravity.START)
    }

    @Test
    fun theVideoStopsAtAnInteractionAndOffersIt() {
        openVideo("vera")
        // One marker is shown for each interaction, at 0:10 and 0:20.
        assertEquals("◆ 0:10  ◆ 0:20", root.findViewById<TextView>(R.id.video_bottom_control).text.toString())
        video.toolbar.menu.performIdentifierAction(R.id.show_menu, 0)
        assertEquals(listOf("Put the steps in order", "Who helps you first?"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() })
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        // Leaving before the interactions are done shows the not-finished toast.
        activity.onBackPressed()
        waitFor { currentScreen is LearningProgramDetailsScreen }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.learn_fin_test_not_fin_err_alert_text)))

        list.getChildAt(4).performClick()
        waitFor { currentScreen is ProgramVideoScreen && video.isPlaying }
        // Advancing the main looper ten seconds reaches the 0:10 marker, where playback stops and
        // the dialog shows the points on offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitFor { ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.scores_text)?.visibility == View.VISIBLE }
        assertEquals("5 points for the right answer", ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.scores_text).text.toString())
        assertFalse(video.isPlaying)
        // Starting from that dialog opens the drag-and-drop screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.start).performClick()
        waitFor { currentScreen is ProgramMaterialInteractionDndScreen }
    }

    @Test
    fun dragAndDropIsCheckedOnceAndHoldsBackAndTheDrawerUntilDone() {
        openVideo("dina")
        openInteraction(0)
        waitFor { currentScreen is ProgramMaterialInteractionDndScreen && list?.childCount == 6 }
        // Kept so the test can later check that the presenter's scope is cancelled once the
        // interaction is finished.
        val dnd = currentScreen!!.presenter as CoroutineScope
        // Three empty numbered slots come first; the choices follow in an order the test does not
        // rely on, so they are sorted.
        assertEquals(listOf("1. …", "2. …", "3. …"), texts().take(3))
        assertEquals(listOf("Badge", "Desk", "Team"), texts().drop(3).sorted())
        // Back is ignored while the interaction is unfinished, and the drawer swipe is blocked.
        activity.onBackPressed()
        assertTrue(currentScreen is ProgramMaterialInteractionDndScreen)
        assertFalse(swipeOpensDrawer())

        // Each choice is found by its text among the rows after the three slots and is then placed
        // into the next slot; the index is recomputed every round because the choice rows change.
        listOf("Badge", "Desk", "Team").forEachIndexed { place, answer ->
            list.getChildAt(3 + texts().drop(3).indexOf(answer)).performClick()
            list.getChildAt(place).performClick()
        }
        assertEquals(listOf("1. Badge", "2. Desk", "3. Team"), texts().take(3))
        root.findViewById<View>(R.id.check).performClick()
        // The right order on the first check earns 5 points.
        finishDialog("You got 5 points for the first try")
        assertEquals("completed", provider.interactionStatistics.queryForAll().single().status)
        // The presenter's Job is cancelled once the result has been stored.
        assertTrue(dnd.coroutineContext[Job]!!.isCancelled)

        activity.onBackPressed()
        // Going back sends the statistic for interaction 121 to the server; after that there is no
        // not-finished toast and the drawer swipe works again.
        waitFor { area.received.any { it.toString().contains("\"id\":121") } }
        assertFalse(ShadowToast.showedToast(app.getString(R.string.learn_fin_test_not_fin_err_alert_text)))
        assertTrue(swipeOpensDrawer())
    }

    @Test
    fun aCallPausesTheVideoAndHangingUpResumesIt() {
        // Declares telephony so the device reports call state.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        openVideo("nina")
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // The platform gives no number when the app may not read it.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, null)
        // Ringing pauses playback at once, and returning to idle resumes it.
        assertFalse(video.isPlaying)
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null)
        assertTrue(video.isPlaying)
    }

    @Test
    fun multipleChoiceStoresTheChosenOption() {
        openVideo("mila")
        openInteraction(1)
        waitFor { currentScreen is ProgramMaterialInteractionMcqAndroidScreen && list?.childCount == 2 }
        val mcq = currentScreen!!.presenter as CoroutineScope
        assertEquals("Choose one answer", root.findViewById<TextView>(R.id.status_text).text.toString())
        // Choosing the first option and checking earns 3 points and stores its answer id 1221.
        list.getChildAt(0).performClick()
        root.findViewById<View>(R.id.check_test).performClick()
        finishDialog("You got 3 points for the first try")
        assertEquals(listOf(1221), provider.interactionStatistics.queryForAll().single().answers.map { it.id })
        assertTrue(mcq.coroutineContext[Job]!!.isCancelled)
    }

    @Test
    fun aScreenshotIsSavedWhereTheLibraryListsIt() {
        openVideo("olga")
        // Storage write permission is granted before the screenshot action.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        video.toolbar.menu.performIdentifierAction(R.id.screenshot, 0)
        waitFor { ShadowToast.showedToast(app.getString(R.string.learn_save_screens_alert_text)) }
        val name = File(FileUtils.getExternalApplicationFolder(app), ".screenshots").list()!!.single()
        // The saved name is eight digits, an underscore, six digits and .jpg, and the name itself
        // is used as the failure message.
        assertTrue(name, name.matches(Regex("\\d{8}_\\d{6}\\.jpg")))

        // The library's screenshots category lists the saved file by its name without the
        // extension.
        moduleManager.route("https://elberex.com/7/infos/43807")
        waitFor { currentScreen is InfoHomeScreen && list.childCount == 4 }
        list.getChildAt(0).performClick()
        waitFor { currentScreen is ScreenshotsAndroidScreen && list.childCount == 1 }
        assertEquals(name.removeSuffix(".jpg"), list.getChildAt(0).findViewById<TextView>(R.id.screenshot_name).text.toString())
    }
}
