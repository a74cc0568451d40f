/*
 * Tests the info library module: an HTML material, an interactive catalog and the favorites list.
 * The tests open them online or from their downloaded copies, watching the WebView each viewer
 * loads. Network events are fed straight to the WebView's client to check the connection bar and
 * the sync action. Downloads are started from a row's description and finish on the server's
 * files, after which the same row opens the local copy.
 */
package com.elberex.info

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.presentation.PresentationScreen
import com.elberex.core.view.ElberexToolbar
import com.elberex.info.screens.favorite.FavoritesAndroidScreen
import com.elberex.info.screens.home.InfoHomeScreen
import com.elberex.info.screens.interactive.InteractiveCatalogScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class InfoCatalogTest : AppTestBase() {

    /**
     * Read afresh on each use, so it always refers to the screen that is current at that moment.
     */
    private val root get() = currentScreen!!.view.root
    /**
     * The viewers use different ids for their WebView; the first id is tried, then the second.
     */
    private val webView get() = root.findViewById<WebView>(R.id.webViewHtml) ?: root.findViewById(R.id.web_layout)

    private fun openLibrary(link: String = "") {
        signIn(startMain())
        moduleManager.route("https://elberex.com/7/infos/43807$link")
    }

    @Test
    fun anHtmlMaterialOpensOnlineOrItsDownloadedCopyInThePresentationViewer() {
        openLibrary("/31")
        val list = { root.findViewById<RecyclerView>(R.id.list) }
        // The folder shows five materials. The second opens online in the presentation viewer at
        // the server's file URL, titled "Greeting guide".
        waitFor { currentScreen is MaterialsAndroidScreen && list().childCount == 5 }
        list().getChildAt(1).performClick()
        waitFor { currentScreen is PresentationScreen && shadowOf(webView).lastLoadedUrl != null }
        assertEquals(server.baseUrl + "infos/files/materials/1", shadowOf(webView).lastLoadedUrl)
        assertEquals("Greeting guide", root.findViewById<ElberexToolbar>(R.id.toolbar).title)

        val bar = root.findViewById<TextView>(R.id.connection_message)
        val sync = root.findViewById<ElberexToolbar>(R.id.toolbar).menu.findItem(R.id.sync)
        // A load error shows the no-network text and the sync action.
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "", "")
        assertEquals(app.getString(R.string.common_no_network), bar.text.toString())
        assertTrue(sync.isVisible)

        // Sync reloads the page once and shows "connecting"; the finished load switches the bar to
        // "connected".
        root.findViewById<ElberexToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.sync, 0)
        assertEquals(1, shadowOf(webView).reloadInvocations)
        assertEquals(app.getString(R.string.common_connecting_text), bar.text.toString())
        shadowOf(webView).webViewClient.onPageFinished(webView, "")
        assertEquals(app.getString(R.string.common_connected_to_the_internet_text), bar.text.toString())

        currentModule!!.router.back()
        waitFor { currentScreen is MaterialsAndroidScreen && list().childCount == 5 }
        // Tapping the description downloads the material, and the row then reads "HTML ·
        // Downloaded 250 KB". Opening it again loads a local file that refers to "1.zip".
        list().getChildAt(1).findViewById<View>(R.id.description).performClick()
        waitFor { list().getChildAt(1).findViewById<TextView>(R.id.description).text == "HTML · Downloaded 250 KB" }
        list().getChildAt(1).performClick()
        waitFor { currentScreen is PresentationScreen && shadowOf(webView).lastLoadedUrl != null }
        assertTrue(File(shadowOf(webView).lastLoadedUrl.removePrefix("file://")).readText().contains("1.zip"))
    }

    @Test
    fun anInteractiveCatalogOpensItsDownloadedPackageAndGoesToFavorites() {
        openLibrary()
        val list = { root.findViewById<RecyclerView>(R.id.list) }
        waitFor { currentScreen is InfoHomeScreen && list().childCount == 4 }
        // A catalog not yet downloaded shows the download hint and starts fetching its package.
        list().getChildAt(1).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_download_hint_text) }

        // The local path of the package; the unpacked folder is that path without its extension,
        // for example ".../catalog-mobile.zip" becomes ".../catalog-mobile".
        val zip = app.assembly.getInstance(FileDownloadStateProvider::class.java).getLocalFile(server.baseUrl + "infos/files/catalog-mobile.zip")
        currentModule!!.router.back()
        // Once the row reads "Downloaded 1.5 MB", opening the catalog loads index.html from the
        // unpacked folder, which must exist on disk.
        waitFor { currentScreen is InfoHomeScreen && list().getChildAt(1)?.findViewById<TextView>(R.id.description)?.text == "Downloaded 1.5 MB" }
        list().getChildAt(1).performClick()
        waitFor { currentScreen is InteractiveCatalogScreen && shadowOf(webView).lastLoadedUrl != null }
        val folder = zip.substringBeforeLast(".")
        assertEquals("file://$folder/index.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(File(folder, "index.html").exists())

        // The favorite action confirms with its toast.
        root.findViewById<ElberexToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.favorite, 0)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_favorite_added_text) }
    }

    @Test
    fun favoritesListTheKeptCategoriesAndFilterThemBySearch() {
        openLibrary("/favorites")
        val list = { root.findViewById<RecyclerView>(R.id.list) }
        waitFor { currentScreen is FavoritesAndroidScreen && list().childCount > 0 }
        val titles = (0 until list().childCount).map { list().getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
        assertTrue("Store standards" in titles)
        (currentScreen!!.presenter as com.elberex.info.screens.materials.MaterialsPresenter).onSearch("zzz")
        // A search that matches no kept category hides the list.
        assertEquals(View.GONE, list().visibility)
    }
}
