/*
 * Tests the learning programs module. Signing in starts a sync that first uploads stored offline
 * interaction statistics and then stores the programs. The tests also cover errors while the
 * server area is down, the program cards and details, push and reminder navigation, reviews, and
 * test settings merged from the materials module. The `area` and `provider` getters look up the
 * fake server area and the compound provider on each use. After each test the area is brought back
 * up so a down state does not carry over.
 */
package com.elberex.learningprograms

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.screens.presentation.PresentationScreen
import com.elberex.core.services.FullSyncService
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsScreen
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsView
import com.elberex.learningprograms.screens.details.LearningProgramDetailsScreen
import com.elberex.learningprograms.screens.programs.LearningProgramsScreen
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.elberex.services.mobile_services.android.FirebaseCloudMessagingService
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.RemoteMessage
import server.LearningProgramsArea

class LearningProgramsTest : AppTestBase() {

    private val area get() = server.area("learning_programs") as LearningProgramsArea
    private val provider get() = app.assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val list get() = currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)

    /**
     * Reads the text of one view id from every attached row.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Runs even when a test fails, so the down flag is always reset.
     */
    @After
    fun serverUp() = area.setDown(false)

    /**
     * By default this opens the module's program list.
     */
    private fun open(link: String = "https://elberex.com/7/learning_programs/43801") {
        signIn(startMain())
        moduleManager.route(link)
    }

    @Test
    fun syncSendsTheStoredStatisticsThenStoresThePrograms() {
        // The statistic is stored before sign-in so the sync started by signing in finds it; its
        // id 122, type and chosen option 1221 must reappear in the upload.
        provider.addInteractionOfflineStatistic(InteractionOfflineStatistic(12, 122, 3, "mcq", "completed", listOf(InteractionAnswerOption(1221, true))))
        signIn(startMain(), "boris")
        waitFor { provider.getPrograms(43801).size == 2 }
        // Exactly one request reaches the area, and the first element of its interactions array is
        // the statistic serialised to JSON.
        assertEquals("""{"id":122,"duration":0,"type":"mcq","user_answers":[1221]}""", area.received.single().getAsJsonArray("interactions")[0].toString())
        // Statistics are removed locally once they have been sent.
        assertTrue(provider.interactionStatistics.queryForAll().isEmpty())
        assertEquals("Onboarding", app.assembly.getInstance(LearnProgramsDaoProvider::class.java).getLearningProgramName(1))
        // Looking up the name of an id with no stored program gives null.
        assertNull(app.assembly.getInstance(LearnProgramsDaoProvider::class.java).getLearningProgramName(99))
    }

    @Test
    fun aServerErrorEndsTheSyncAndIsShown() {
        // Set by a FullSyncService listener, so the wait can tell that the sync ended despite the
        // error.
        var ended = false
        app.assembly.getInstance(FullSyncService::class.java).addListener { ended = true }
        area.setDown(true)
        open()
        // The test waits for both the end of the sync and the error toast; the screen stays on the
        // program list.
        waitFor { ended && ShadowToast.getTextOfLatestToast() != null }
        assertTrue(currentScreen is LearningProgramsScreen)
    }

    @Test
    fun listsTheProgramsAsCardsAndOpensOne() {
        open()
        waitFor { currentScreen is LearningProgramsScreen && list.childCount == 2 }
        assertEquals(listOf("Onboarding", "Customer care"), list.texts(R.id.title))
        // Only the required and new prefix is compared; the rest of the marks text is not checked.
        assertTrue(list.texts(R.id.marks)[0].startsWith("Required · New · "))
        // The info line joins points earned of the total, the rating, the tag and the group with "
        // · ".
        assertEquals("0 of 13 points · ★ Not enough marks · #basics · General", list.texts(R.id.info)[0])
        list.getChildAt(0).performClick()
        waitFor { currentScreen is LearningProgramDetailsScreen && list.childCount > 0 }
        // Both the menu event and the program-open event are logged to analytics.
        assertTrue(FirebaseAnalytics.getInstance(app).events.containsAll(listOf("lj_menu_btn", "lj_program_open_btn")))
    }

    @Test
    fun theTestCheckedPushAndTheDownloadReminderLeadToTheProgram() {
        signIn(startMain())
        // A data-only push of the test-checked type, carrying type_id 9 and a deeplink to material
        // 12 of program 1.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").addData("type", "learning_program_test_checked")
            .addData("type_id", "9").addData("deeplink", "https://elberex.com/7/learning_programs/43801/1/12")
        // The message goes straight to the messaging service, and the notification is then read
        // back under the push's type_id.
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onMessageReceived(message.build())
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Routing the URL saved in the notification's content intent stands in for tapping the
        // notification.
        moduleManager.route(shadowOf(shadowOf(notifications).getNotification(9).contentIntent).savedIntent.data.toString())
        waitFor { currentScreen is LearningProgramDetailsScreen && list.childCount == 6 }
        // The details list shows the program title, a reviews row with its count, and then the
        // materials.
        assertEquals(listOf("Onboarding", "Reviews (2)", "First steps", "Safety quiz", "Welcome video", "Company handbook"), list.texts(R.id.title))
        // Only the Welcome video row is activated.
        assertEquals(listOf(false, false, false, false, true, false), (0 until 6).map { list.getChildAt(it).isActivated })
        assertEquals("Not done", list.texts(R.id.status)[3])
        // The reminder store holds a program entry for id 2 under this module, and its url links
        // to program 2.
        val reminder = app.assembly.getInstance(SupportServicesStore::class.java).getReminder(43801)!!.getObjectForType("program", 2)!!
        assertEquals("https://elberex.com/7/learning_programs/43801/2", reminder.url)
        // The handbook row opens in the presentation screen.
        list.getChildAt(5).performClick()
        waitFor { currentScreen is PresentationScreen }
    }

    @Test
    fun showsTheReviewsOrTheEmptyState() {
        open("https://elberex.com/7/learning_programs/43801/1")
        waitFor { currentScreen is LearningProgramDetailsScreen && list.childCount == 6 }
        // Row 1 is the reviews row.
        list.getChildAt(1).performClick()
        waitFor { currentScreen is AssessmentsAndReviewsScreen && list.childCount == 2 }
        assertEquals(listOf("Boris", "Vera"), list.texts(R.id.user_name))
        assertEquals(listOf("great", "good"), list.texts(R.id.status))
        // An edited review's date starts with "edited, ".
        assertTrue(list.texts(R.id.createdAt)[1].startsWith("edited, "))
        // The second review has no comment.
        assertEquals("", list.texts(R.id.comment)[1])
        // The read-full toggle on the first review only appears after a wait.
        waitFor { list.getChildAt(0).findViewById<View>(R.id.read_full).visibility == View.VISIBLE }
        // A holder that showed Boris's review is bound to Vera's hidden one, as a scrolled list does.
        val adapter = list.adapter as AssessmentsAndReviewsView.ReviewsAdapter
        val holder = adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, 0) }
        adapter.onBindViewHolder(holder, 1)
        // Binding a reused holder must replace the previous comment text, not keep it.
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.comment).text.toString())

        moduleManager.route("https://elberex.com/7/learning_programs/43801/2")
        // Program 2 shows five rows and has no reviews, so its reviews screen hides the list.
        waitFor { currentScreen is LearningProgramDetailsScreen && list.childCount == 5 }
        list.getChildAt(1).performClick()
        waitFor { currentScreen is AssessmentsAndReviewsScreen }
        waitFor { list.visibility == View.GONE }
    }

    @Test
    fun testSettingsMergeTheMaterialsModuleOverTheDefaults() {
        signIn(startMain())
        // Shows the merge from the materials module over the defaults, giving show_answers 3,
        // allow_see_details false and the passed message.
        val settings = app.assembly.getInstance(ProgramMaterialTestSettingsProvider::class.java).settings
        assertEquals(3, settings.getInt("show_answers"))
        assertEquals(false, settings.getBoolean("allow_see_details"))
        assertEquals("Well done, the test is passed.", settings.getString("test_passed"))
    }
}
