/*
 * Covers the library home list, the screenshots category, renaming and deleting screenshots, and
 * keeping the list when the server fails. Screenshots are written as small JPEGs into the app's
 * external .screenshots folder before the library is opened. The screenshots screen is expected to
 * list them newest first by modification time. Renames and deletes go through AlertDialogs whose
 * buttons are clicked directly, and each result is checked both on disk and in the list. The infos
 * server area can be switched down to test error handling.
 */
package com.elberex.info

import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.utils.FileUtils
import com.elberex.info.screens.home.InfoHomeScreen
import com.elberex.info.screens.screenshots.ScreenshotsAndroidScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.InfosArea
import java.io.File

class InfoTest : AppTestBase() {

    /**
     * Declared on RecyclerView so the list of any screen can be read the same way.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    private val list get() = currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)

    private fun openLibrary() {
        signIn(startMain())
        moduleManager.route("https://elberex.com/7/infos/43807")
        waitFor { currentScreen is InfoHomeScreen && list.childCount == 4 }
    }

    /**
     * Screenshots as the video player saves them, the later one changed a minute after the first.
     */
    private fun saveScreenshots(vararg names: String): File {
        // The folder is created first because it may not exist yet in a fresh test environment.
        val folder = File(FileUtils.getExternalApplicationFolder(app) + "/.screenshots/").apply { mkdirs() }
        names.forEachIndexed { index, name ->
            File(folder, "$name.jpg").apply {
                // A 4×4 bitmap is enough to produce a decodable JPEG for the full-screen view.
                outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
                // Times step one minute per index from a fixed base, so the last name is the
                // newest; the second file, for example, gets base + 60 000 ms.
                setLastModified(1_700_000_000_000L + index * 60_000L)
            }
        }
        return folder
    }

    private fun openScreenshots() {
        openLibrary()
        list.getChildAt(0).performClick()
        // Screenshots is the first home row.
        waitFor { currentScreen is ScreenshotsAndroidScreen && list.childCount > 0 }
    }

    @Test
    fun listsTheCategoriesAndOpensAScreenshotFullScreen() {
        saveScreenshots("20240301 10:00:00", "20240301 10:05:00")
        openLibrary()
        assertEquals(listOf("Screenshots", "Product catalog", "Safety rules", "Store standards"), list.texts(R.id.title))
        // The screenshots row has no description, the package shows its download size, and the
        // categories show their material counts.
        assertEquals(listOf("", "Download 1.5 MB", "1 material", "3 materials"), list.texts(R.id.description))
        // The fourth row's badge counts two new materials.
        assertEquals("2", list.getChildAt(3).findViewById<TextView>(R.id.new_count).text.toString())

        list.getChildAt(0).performClick()
        waitFor { currentScreen is ScreenshotsAndroidScreen && list.childCount == 2 }
        // The file with the later modification time is listed first, whatever its name.
        assertEquals(listOf("20240301 10:05:00", "20240301 10:00:00"), list.texts(R.id.screenshot_name))

        list.getChildAt(0).findViewById<View>(R.id.screenshot_pic).performClick()
        waitFor { currentScreen is FullImageScreen }
        val image = currentScreen!!.view.root.findViewById<ImageView>(R.id.image)
        // The image loads asynchronously, so the test waits until the drawable holds a decoded
        // bitmap.
        waitFor { (image.drawable as? BitmapDrawable)?.bitmap != null }
    }

    @Test
    fun aRenameKeepsTheExtensionAndRefusesNamesOverSeventeenCharacters() {
        val folder = saveScreenshots("20240302 09:00:00")
        openScreenshots()
        list.getChildAt(0).findViewById<View>(R.id.screen_edit_linear).performClick()
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        val name = dialog.findViewById<EditText>(R.id.screenshot_edit_name)
        // The dialog is prefilled with the file name without its .jpg extension.
        assertEquals("20240302 09:00:00", name.text.toString())

        // This 19-character name is over the limit of 17 that the error text is formatted with, so
        // a toast appears and the dialog stays open.
        name.setText("A name far too long")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(app.getString(R.string.info_screenshot_name_exceeded_error_text, 17), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // Leading and trailing spaces are trimmed, leaving the 11-character "Shelf photo", and
        // .jpg is added back on disk.
        name.setText("  Shelf photo ")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(File(folder, "Shelf photo.jpg").exists())
        assertEquals("Shelf photo", list.texts(R.id.screenshot_name)[0])
    }

    @Test
    fun aRenameToTheNameOfAnotherScreenshotKeepsBoth() {
        val folder = saveScreenshots("20240304 07:00:00", "20240304 07:01:00")
        openScreenshots()
        // Row 0 is the newer 07:01:00 file; renaming it to the older file's name is refused with a
        // toast, and both files and the list order stay as they were.
        list.getChildAt(0).findViewById<View>(R.id.screen_edit_linear).performClick()
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.screenshot_edit_name).setText("20240304 07:00:00")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertEquals(app.getString(R.string.info_screens_unable_rename_alert_text), ShadowToast.getTextOfLatestToast())
        assertTrue(File(folder, "20240304 07:01:00.jpg").exists())
        assertEquals(listOf("20240304 07:01:00", "20240304 07:00:00"), list.texts(R.id.screenshot_name))
    }

    @Test
    fun aDeletedScreenshotLeavesTheFolderAndTheList() {
        val folder = saveScreenshots("20240303 08:00:00", "20240303 08:01:00")
        openScreenshots()
        val count = list.childCount
        // Row 0 is the newer 08:01:00 file, which is the one expected to be gone afterwards.
        list.getChildAt(0).findViewById<View>(R.id.screen_delete_linear).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { list.childCount == count - 1 }
        assertTrue(!File(folder, "20240303 08:01:00.jpg").exists())
    }

    @Test
    fun theLastLoadedCategoriesStayWhenTheServerFails() {
        openLibrary()
        // The finally block brings the area back up even if an assertion fails.
        val area = server.area("infos") as InfosArea
        area.setDown(true)
        try {
            // Hiding and showing the screen triggers a reload; the toast marks the failed request,
            // and the four categories loaded earlier remain.
            currentScreen!!.hided()
            currentScreen!!.showed()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(4, list.childCount)
            assertEquals("Product catalog", list.texts(R.id.title)[1])
        } finally {
            area.setDown(false)
        }
    }
}
