/*
 * Drives the push-message handler through Robolectric with data-only remote messages and checks
 * what each kind of push leaves behind: the posted notification and where its tap leads, the
 * stored admin message, the feed counter, the icon badge count and the NewMessageEvent on the app
 * event bus. The push helper builds a fresh service for every message and always adds the same
 * sent time, so the dates in the assertions follow from it. The events helper has to be called
 * after sign-in and before the push, because its listener only sees events fired after it is
 * added.
 */
package com.elberex.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.elberex.AppTestBase
import com.elberex.core.events.AppEventBus
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.AppIconBadgeManager
import com.elberex.message_chat.service.NewMessageEvent
import com.elberex.services.mobile_services.android.FirebaseCloudMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushMessagesTest : AppTestBase() {

    private val notifications: NotificationManager
        get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Each pair becomes one data entry of the message, and no notification payload is set, so the
     * service sees only data fields.
     */
    private fun push(vararg data: Pair<String, String>) {
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
        data.forEach { message.addData(it.first, it.second) }
        // A new service instance is created and started for each push, so nothing kept in its
        // fields carries over from an earlier push.
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get()
            .onMessageReceived(message.addData("google.sent_time", "1700000000500").build())
    }

    /**
     * The list is still empty when returned and is filled later by the bus listener, so callers
     * poll it with waitFor instead of reading it at once.
     */
    private fun events(): List<NewMessageEvent> = ArrayList<NewMessageEvent>().also { events ->
        app.assembly.getInstance(AppEventBus::class.java).addListener { if (it is NewMessageEvent) events.add(it) }
    }

    /**
     * The tap target is the data URI of the intent saved in the notification's content
     * PendingIntent.
     */
    private fun target(notification: Notification): String =
        shadowOf(notification.contentIntent).savedIntent.data.toString()

    @Test
    fun adminMessagePushIsNotifiedStoredAndAnnounced() {
        signIn(startMain())
        val events = events()

        push("type" to "message", "type_id" to "5", "title" to "Admin", "body" to "Meeting at 10")

        // The admin message is looked up by a fixed notification id, whereas the deeplink test
        // below finds its notification under its type_id.
        val notification = shadowOf(notifications).getNotification(-19943112)
        assertEquals("Admin", shadowOf(notification).contentTitle)
        assertEquals("Meeting at 10", shadowOf(notification).contentText)
        assertEquals("https://elberex.com/7/messages/43802", target(notification))
        val stored = app.assembly.getInstance(MessagesProvider::class.java).list.single()
        assertEquals(5, stored.id)
        // The sent time is in milliseconds and the stored date in seconds: 1700000000500 becomes
        // 1700000000, with the 500 ms dropped.
        assertEquals(1700000000L, stored.date)
        // The event can arrive after onMessageReceived has returned, so the test waits before
        // checking its module id.
        waitFor { events.isNotEmpty() }
        assertEquals(43802, events.single().moduleId)
        assertEquals(1, app.assembly.getInstance(AppIconBadgeManager::class.java).count)
    }

    @Test
    fun feedDeeplinkCountsTheFeedInsteadOfStoringTheMessage() {
        signIn(startMain())
        val events = events()

        // The body contains a newline, which the event text is expected to carry as an HTML line
        // break.
        push("type" to "deeplink", "type_id" to "8", "title" to "News", "body" to "a\nb",
            "deeplink" to "https://elberex.com/messages/feed")

        // The generic feed link is expected to be rewritten into the messages module's own path,
        // with clear_stack=true appended.
        assertEquals("https://elberex.com/7/messages/43802/feed?clear_stack=true",
            target(shadowOf(notifications).getNotification(8)))
        // A feed push raises the new-feed counter instead of adding to the messages list, and it
        // still raises the badge.
        assertEquals(1, app.assembly.getInstance(IsNewNewsFeedCounterProvider::class.java).get())
        assertTrue(app.assembly.getInstance(MessagesProvider::class.java).list.isEmpty())
        assertEquals(1, app.assembly.getInstance(AppIconBadgeManager::class.java).count)
        waitFor { events.isNotEmpty() }
        assertEquals("a<br>b", events.single().message.text)
    }

    @Test
    fun pushWhileSignedOutIsDropped() {
        // Without signIn, the same push must leave no notification and no stored message.
        startMain()
        push("type" to "message", "type_id" to "5", "title" to "Admin", "body" to "Meeting at 10")
        assertTrue(notifications.activeNotifications.isEmpty())
        assertTrue(app.assembly.getInstance(MessagesProvider::class.java).list.isEmpty())
    }
}
