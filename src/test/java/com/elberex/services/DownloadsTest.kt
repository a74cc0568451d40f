/*
 * Checks that a finished download ends in a notification. A local HTTP server serves a three-byte
 * file, and a reminder stored for module 43807 supplies the material's title and in-app link. Once
 * the download binder reports DOWNLOADED, the notification with id 12 is read and checked.
 */
package com.elberex.services

import android.app.NotificationManager
import android.content.Context
import com.elberex.AppTestBase
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

class DownloadsTest : AppTestBase() {

    @Test
    fun downloadedMaterialIsNotifiedWithItsLinkInTheApp() {
        // Port 0 lets the system pick a free port, which the url reads back.
        val files = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // The declared length of 3 matches the three bytes written and the material's size.
        files.createContext("/guide.pdf") { ex -> ex.sendResponseHeaders(200, 3); ex.responseBody.use { it.write(byteArrayOf(1, 2, 3)) } }
        files.start()
        signIn(startMain())
        val link = "https://elberex.com/7/infos/43807/12"
        // The reminder entry with id 12 supplies the Guide title and the link that the
        // notification carries.
        app.assembly.getInstance(SupportServicesStore::class.java).setReminder(43807, SupportServicesStore.Reminder(
            listOf(SupportServicesStore.ReminderObject("new_info", 12, link, "Guide"))))
        val material = object : Downloadable() {
            override val url = "http://localhost:${files.address.port}/guide.pdf"
            override val size = 3L
            override val id = 12
            override val type = "info"
        }

        val binder = app.assembly.getInstance(DownloadServiceBinder::class.java)
        binder.download(material)
        waitFor { binder.getStatus(material) == DownloadStatus.DOWNLOADED }
        // The server is stopped once the download has finished.
        files.stop(0)

        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(12)
        assertEquals("Guide is downloaded", shadowOf(notification).contentText)
        assertEquals(link, shadowOf(notification.contentIntent).savedIntent.data.toString())
        // Android 12 and later refuse a pending intent that names neither mutability.
        assertTrue(shadowOf(notification.contentIntent).isImmutable)
    }
}
