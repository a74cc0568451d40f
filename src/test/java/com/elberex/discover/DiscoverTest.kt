/*
 * Tests the discover module against the test server's "discovers" area. The tests browse a
 * category, open a video, post a comment and reply to one. They also check that a blank comment is
 * refused and that a direct link to a video opens over the channel. The server area is shared
 * across the class's tests, so `openComments` reads the current comment count before waiting for
 * the list to match it.
 */
package com.elberex.discover

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.discover.screens.comments.CommentsScreen
import com.elberex.discover.screens.details.MaterialDetailsScreen
import com.elberex.discover.screens.pager.DiscoverPagerScreen
import com.elberex.discover.screens.pager.DiscoverPagerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import server.DiscoversArea

class DiscoverTest : AppTestBase() {

    /**
     * A getter, so each use reads the server's current area; the cast fails if the area is not a
     * DiscoversArea.
     */
    private val area get() = server.area("discovers") as DiscoversArea

    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Signs in and routes the link; callers wait for the screen they expect.
     */
    private fun open(link: String = "https://elberex.com/7/discovers/43803") {
        signIn(startMain())
        moduleManager.route(link)
    }

    /**
     * Reads a text view of the current screen; this throws if no screen is current.
     */
    private fun text(id: Int) = currentScreen!!.view.root.findViewById<TextView>(id).text.toString()

    /**
     * The comments of video 502; the server keeps what earlier tests of the class posted.
     */
    private fun openComments(): RecyclerView {
        open("https://elberex.com/7/discovers/43803/502")
        // The count comes from the server first, because comments posted earlier in the class are
        // still stored. Both the label and the list must match it.
        val count = area.comments(502).size
        waitFor { currentScreen is MaterialDetailsScreen && text(R.id.comments) == "Comments: $count" }
        currentScreen!!.view.root.findViewById<View>(R.id.comments).performClick()
        waitFor { currentScreen is CommentsScreen }
        val list = currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)
        waitFor { list.childCount == count }
        return list
    }

    private fun send(text: String) {
        val root = currentScreen!!.view.root
        root.findViewById<EditText>(R.id.comment_input).setText(text)
        root.findViewById<View>(R.id.send).performClick()
    }

    @Test
    fun browsesACategoryOpensAVideoAndComments() {
        open()
        waitFor { currentScreen is DiscoverPagerScreen }
        val view = currentScreen!!.view as DiscoverPagerView
        val tabs = view.root.findViewById<LinearLayout>(R.id.tabs)
        // The channel shows three tabs and three videos, with "All" first; the third tab narrows
        // the list to two videos.
        waitFor { tabs.childCount == 3 && view.list.childCount == 3 }
        assertEquals("All", (tabs.getChildAt(0) as TextView).text)

        tabs.getChildAt(2).performClick()
        waitFor { view.list.childCount == 2 }
        assertEquals(listOf("1:35", "1:02:05"), view.list.texts(R.id.duration))
        // The second row is "Handling objections", which has no comments yet.
        view.list.getChildAt(1).performClick()

        waitFor { currentScreen is MaterialDetailsScreen && text(R.id.title) == "Handling objections" }
        assertEquals("Comments: 0", text(R.id.comments))
        currentScreen!!.view.root.findViewById<View>(R.id.comments).performClick()
        waitFor { currentScreen is CommentsScreen }
        val list = currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)

        send("Great video")
        waitFor { list.childCount == 1 }
        assertEquals("Great video", list.texts(R.id.message)[0])
        // The comment appears in the list and is stored under video 503 with the poster's login.
        assertEquals("anna", area.comments(503)[0].get("login").asString)
    }

    @Test
    fun aReplyIsStoredWithTheCommentItAnswers() {
        val list = openComments()
        // A long press on the second comment's message opens its popup; the first item sets the
        // reply target shown above the input.
        list.getChildAt(1).findViewById<View>(R.id.message).performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        assertEquals("Reply to Vera Smirnova", text(R.id.reply_to))

        val count = list.childCount
        send("Yes, next week")
        waitFor { list.childCount == count + 1 }
        // The stored reply's parent id is that of the answered comment. The new row shows that
        // author's name, and the reply banner is hidden after sending.
        assertEquals(9002, area.comments(502).last().get("parent_id").asInt)
        assertEquals("Vera Smirnova", list.getChildAt(count).findViewById<TextView>(R.id.answer_name).text.toString())
        assertEquals(View.GONE, currentScreen!!.view.root.findViewById<View>(R.id.reply_to).visibility)
    }

    @Test
    fun aBlankCommentIsRefusedAndNotShown() {
        val list = openComments()
        val count = list.childCount
        // A comment of spaces only shows the "empty" toast; neither the list nor the server gains
        // a comment.
        send("   ")
        waitFor { ShadowToast.getTextOfLatestToast() == "The comment is empty" }
        assertEquals(count, list.childCount)
        assertEquals(count, area.comments(502).size)
    }

    @Test
    fun aLinkToAVideoOpensItOverTheChannel() {
        // Opening the video by link and going back lands on the channel pager, so the pager sits
        // beneath the video.
        open("https://elberex.com/7/discovers/43803/503")
        waitFor { currentScreen is MaterialDetailsScreen && text(R.id.duration) == "1:02:05" }
        currentModule!!.router.back()
        waitFor { currentScreen is DiscoverPagerScreen }
    }
}
