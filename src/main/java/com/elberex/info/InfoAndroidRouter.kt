/*
 * Navigation for the library module. start builds the stack from an optional deeplink, and each
 * other method moves forward to one screen, passing in its arguments the id or path that screen
 * needs.
 */
package com.elberex.info

import com.elberex.commonresources.data.api.Image
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.info.screens.favorite.FavoritesAndroidScreen
import com.elberex.info.screens.home.InfoHomeScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.info.screens.interactive.InteractiveCatalogScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.screenshots.ScreenshotsAndroidScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The library: its categories (a link may name one by its id), their materials, the screenshots
 * catalog and a screenshot over the whole screen.
 */
class InfoAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    private val categoryProvider: InfoCategoryProvider
) : BaseRouter(router) {

    /**
     * The home screen is always buffered as root first; then the link's next segment adds at most
     * one more screen. "favorites" opens the favorites, a number such as "12" opens category 12,
     * and any other segment adds nothing. The two checks cannot both match, since "favorites" is
     * not a number.
     */
    override fun start(deeplink: Deeplink?) {
        addScreenToBuffer { setRoot(InfoHomeScreen::class.java) }
        val segment = deeplink?.getNextSegmentOrNull()
        if (segment == FAVORITES) addScreenToBuffer { startFavoritesScreen() }
        // The choice for a numeric id is made inside the buffered step. A category whose
        // interactive record has html opens the interactive catalog; one without html, or an
        // unknown id, opens its materials.
        segment?.toIntOrNull()?.let { id ->
            addScreenToBuffer { if (categoryProvider.getInteractive(id)?.html != null) startInteractiveScreen(id) else startMaterialsScreen(id) }
        }
    }

    fun startMaterialsScreen(categoryId: Int) {
        forward(MaterialsAndroidScreen::class.java, MaterialsArguments(categoryId))
    }

    fun startScreenshotsScreen() {
        forward(ScreenshotsAndroidScreen::class.java)
    }

    fun startInteractiveScreen(categoryId: Int) {
        forward(InteractiveCatalogScreen::class.java, InteractiveCatalogArguments(categoryId))
    }

    fun startFavoritesScreen() {
        forward(FavoritesAndroidScreen::class.java, MaterialsArguments(isFavorites = true))
    }

    /**
     * The path is a screenshot file on the device.
     */
    fun startImageScreen(path: String) {
        forward(FullImageScreen::class.java, FullScreenImageArguments(Image(path)))
    }

    private companion object {
        const val FAVORITES = "favorites"
    }
}
