/*
 * Checks the library module's material rows, search, opening, and downloads of packages and single
 * materials, all driven through the main activity. Each test signs in and routes to the library
 * link, sometimes with an extra path segment. It then waits until the RecyclerView has an expected
 * number of children, because the screens fill their lists asynchronously. The `list` getter is
 * re-read on every use, so rows always come from the screen shown at that moment. Download results
 * are checked through row text, the posted notification and files on disk located through
 * FileDownloadStateProvider.
 */
package com.elberex.info

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.info.screens.home.InfoHomeScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsPresenter
import com.elberex.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class InfoMaterialsTest : AppTestBase() {

    private lateinit var activity: MainActivity
    /**
     * Looked up on every access because currentScreen changes as the test navigates; it throws if
     * no screen is shown.
     */
    private val list get() = currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)

    /**
     * Defaults to the description view, which also holds the package tile's download status.
     */
    private fun row(index: Int, id: Int = R.id.description) = list.getChildAt(index).findViewById<TextView>(id)

    /**
     * Returns one string per attached child, in display order, for example five titles in the
     * five-row category.
     */
    private fun texts(id: Int) = (0 until list.childCount).map { row(it, id).text.toString() }

    /**
     * An empty link opens the library root, while a suffix such as "/31" appends a path segment to
     * the library link.
     */
    private fun openLibrary(link: String = "", login: String = "anna") {
        activity = startMain()
        signIn(activity, login)
        moduleManager.route("https://elberex.com/7/infos/43807$link")
    }

    @Test
    fun aCategoryListsItsMaterialsFiltersThemAndAnOpenedOneIsNoLongerNew() {
        openLibrary(login = "boris")
        // The fourth home row is the category opened next.
        waitFor { currentScreen is InfoHomeScreen && list.childCount == 4 }
        list.getChildAt(3).performClick()
        waitFor { currentScreen is MaterialsAndroidScreen && list.childCount == 5 }
        assertEquals(listOf("Service", "Greeting guide", "Checklist", "Returns", "Refund policy"), texts(R.id.title))
        // Rows without a file have an empty description; the others join the file type, the action
        // and the size with " · ".
        assertEquals(listOf("", "HTML · Download 250 KB", "PDF · Download 120 KB", "", "PDF · Download 80 KB"), texts(R.id.description))
        // Only the two rows flagged as new show the new_count badge.
        assertEquals(listOf(false, true, false, false, true), (0 until 5).map { row(it, R.id.new_count).visibility == View.VISIBLE })

        (currentScreen!!.presenter as MaterialsPresenter).onSearch("refund")
        // The presenter is called directly, and since the filter result is asserted with no wait,
        // the list is expected to update at once.
        assertEquals(listOf("Refund policy"), texts(R.id.title))
        list.getChildAt(0).performClick()
        // Opening a material starts another activity with the file's URL on the test server.
        assertEquals(server.baseUrl + "infos/files/materials/3.pdf", shadowOf(activity).nextStartedActivity.dataString)
        // The badge only disappears once the opened state has been processed, so the test waits
        // for it.
        waitFor { row(0, R.id.new_count).visibility == View.GONE }
    }

    @Test
    fun aPackageDownloadsFromItsTilePausesUpdatesAndIsDeleted() {
        openLibrary()
        waitFor { currentScreen is InfoHomeScreen && list.childCount == 4 }
        // On the package tile, the first click starts the download, the second pauses it and the
        // third resumes it.
        row(1).performClick()
        assertEquals("0 B OF 1.5 MB", row(1).text)
        row(1).performClick()
        assertEquals("Paused", row(1).text)
        row(1).performClick()
        waitFor { row(1).text == "Downloaded 1.5 MB" }
        // The finished download posts a notification, which is read back by its id.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(32)
        assertEquals("Product catalog is downloaded", shadowOf(notification).contentText)
        // The zip's local path is resolved from its remote URL; the archive is expected to be
        // unpacked into a sibling folder named without the extension, e.g.
        // catalog-mobile/index.html.
        val zip = File(app.assembly.getInstance(FileDownloadStateProvider::class.java).getLocalFile(server.baseUrl + "infos/files/catalog-mobile.zip"))
        assertTrue(File(zip.path.substringBeforeLast("."), "index.html").exists())

        // Setting the modification time to the epoch makes the local copy look outdated, so hiding
        // and reshowing the screen offers Update instead of Downloaded.
        zip.setLastModified(0)
        currentScreen!!.hided()
        currentScreen!!.showed()
        waitFor { row(1).text == "Update" }
        row(1).performClick()
        waitFor { row(1).text == "Downloaded 1.5 MB" }
        // Clicking a downloaded tile deletes it, which restores the Download label and removes the
        // zip.
        row(1).performClick()
        assertEquals("Download 1.5 MB", row(1).text)
        assertFalse(zip.exists())
    }

    @Test
    fun materialsDownloadAndCancelOrDeleteOneByOneOrAll() {
        openLibrary("/31")
        waitFor { currentScreen is MaterialsAndroidScreen && list.childCount == 5 }
        // On a material row, a click downloads the file and a click on the downloaded row deletes
        // it; two quick clicks start and then cancel a download.
        row(2).performClick()
        waitFor { row(2).text == "PDF · Downloaded 120 KB" }
        row(2).performClick()
        assertEquals("PDF · Download 120 KB", row(2).text)
        row(2).performClick()
        row(2).performClick()
        assertEquals("PDF · Download 120 KB", row(2).text)

        // Download all queues each row that has a file, so the last row shows In queue at once.
        // Rows 0 and 3 have no file and are left out of the wait.
        shadowOf(activity).clickMenuItem(R.id.download_all)
        assertEquals("PDF · In queue", row(4).text)
        waitFor { listOf(1, 2, 4).all { row(it).text.contains("Downloaded") } }
        // Delete all brings every description back to its initial text.
        shadowOf(activity).clickMenuItem(R.id.delete_all)
        assertEquals(listOf("", "HTML · Download 250 KB", "PDF · Download 120 KB", "", "PDF · Download 80 KB"), texts(R.id.description))
    }
}
