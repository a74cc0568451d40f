/*
 * Tests the messages module. Each test routes to its main pager screen with a different tab path
 * and checks which page is selected. The tests read the news list and the feed, write a support
 * message and a feed post, and check how MessagesUrlConverter maps web links to app links. open()
 * stores the started activity in a field that the tests use for tab clicks and menu items.
 */
package com.elberex.message_chat

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.message_chat.deeplinks.MessagesUrlConverter
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.message_chat.screens.main.MessagesMainScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreen
import com.elberex.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.MessagesArea

class MessagesTest : AppTestBase() {

    private lateinit var activity: MainActivity

    /**
     * Starts and signs in, routes, and waits for the main screen; the cast assumes that screen is
     * a PagerAndroidScreen.
     */
    private fun open(link: String): PagerAndroidScreen<*, *, *, *, *> {
        activity = startMain()
        signIn(activity)
        moduleManager.route(link)
        waitFor { currentScreen is MessagesMainScreen }
        return currentScreen as PagerAndroidScreen<*, *, *, *, *>
    }

    /**
     * Reads the text of view id from each laid-out row; a row without that view throws.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * The list on whichever page is currently selected in the pager.
     */
    private fun list(pager: PagerAndroidScreen<*, *, *, *, *>) = pager.pages[pager.currentPage].view.root.findViewById<RecyclerView>(R.id.list)

    @Test
    fun readsTheMessagesAndWritesToSupport() {
        val main = open("https://elberex.com/7/messages/43802")
        // The bare module link selects page 0.
        assertEquals(0, main.currentPage)
        val messages = list(main)
        waitFor { messages.childCount == 3 }
        assertEquals("New learning programs are available this month.", messages.texts(R.id.description)[0])
        // The third message's info line shows its comment count.
        assertEquals("1 comment", messages.texts(R.id.info)[2])

        activity.findViewById<View>(R.id.tab_contacts).performClick()
        // Page 2 is the contacts page, which holds the write button.
        main.pages[2].view.root.findViewById<View>(R.id.write).performClick()
        waitFor { currentScreen is ContactUsWriteScreen }
        val form = currentScreen!!.view.root
        form.findViewById<View>(R.id.send).performClick()
        // Sending with empty text is refused with a toast, and the form stays open.
        waitFor { ShadowToast.getTextOfLatestToast() == "Text is required" }
        assertTrue(currentScreen is ContactUsWriteScreen)

        form.findViewById<EditText>(R.id.text).setText("The app logs me out")
        form.findViewById<View>(R.id.send).performClick()
        waitFor { currentScreen is MessagesMainScreen }
        // Checks the messages the server area stored for user anna.
        val stored = (server.area("messages") as MessagesArea).supportMessages("anna")
        assertEquals(1, stored.size)
        // The subject is Support, although the test never entered one.
        assertEquals("Support", stored[0].get("subject").asString)
        assertEquals("The app logs me out", stored[0].get("text").asString)
    }

    @Test
    fun feedLinkOpensTheFeedWhereANewPostAppearsFirst() {
        val main = open("https://elberex.com/7/messages/43802/feed")
        // The feed path selects page 1.
        assertEquals(1, main.currentPage)
        val feed = list(main)
        waitFor { feed.childCount == 2 }
        assertEquals(listOf("anna", "boris"), feed.texts(R.id.title))

        shadowOf(activity).clickMenuItem(R.id.messages_feed_add)
        waitFor { currentScreen is NewsEditScreen }
        currentScreen!!.view.root.findViewById<EditText>(R.id.text).setText("Lunch at noon")
        currentScreen!!.view.root.findViewById<View>(R.id.save).performClick()
        waitFor { currentScreen is MessagesMainScreen }
        // The same list object is refreshed in place, and the new post appears as the first row.
        waitFor { feed.childCount == 3 }
        assertEquals("Lunch at noon", feed.texts(R.id.description)[0])
        // The edit button shows on the new post and is hidden on the third row.
        assertEquals(View.VISIBLE, feed.getChildAt(0).findViewById<View>(R.id.edit).visibility)
        assertEquals(View.GONE, feed.getChildAt(2).findViewById<View>(R.id.edit).visibility)
    }

    @Test
    fun unknownTabOpensTheMessagesAndWebLinksMapToTabs() {
        // An unknown tab path falls back to page 0.
        val main = open("https://elberex.com/7/messages/43802/unknown")
        assertEquals(0, main.currentPage)

        val converter = MessagesUrlConverter()
        fun convert(url: String, state: ApplicationState = ApplicationState.FOREGROUND) =
            converter.convert(Url(url), state)?.stringUrl
        // In the foreground a web link gains clear_stack=true; the web path support maps to the
        // contacts tab.
        assertEquals("https://elberex.com/7/messages/43802/feed?clear_stack=true", convert("https://demo.example.com/messages/feed"))
        assertEquals("https://elberex.com/7/messages/43802/contacts?clear_stack=true", convert("https://demo.example.com/messages/support"))
        // With a killed app, news maps to the messages tab without clear_stack.
        assertEquals("https://elberex.com/7/messages/43802/messages", convert("https://demo.example.com/messages/news", ApplicationState.KILLED_APP))
        // A link outside messages is not converted.
        assertNull(convert("https://demo.example.com/tasks"))
    }
}
