package com.elberex.info

import com.elberex.commonresources.data.api.Image
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.info.screens.favorite.FavoritesAndroidScreen
import com.elberex.info.screens.home.InfoHomeScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.info.screens.interactive.InteractiveCatalogScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.screenshots.ScreenshotsAndroidScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The library: its categories, the screenshots catalog and a screenshot over the whole screen.
 */
class InfoAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    override fun start(deeplink: Deeplink?) {
        addScreenToBuffer { setRoot(InfoHomeScreen::class.java) }
        if (deeplink?.getNextSegmentOrNull() == FAVORITES) addScreenToBuffer { startFavoritesScreen() }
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
