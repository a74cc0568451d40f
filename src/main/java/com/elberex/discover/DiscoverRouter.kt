/*
 * Routes the discover feature's screens: home pager, material details, full-screen image and
 * comments, all through the Router taken from the assembly. start turns an optional deeplink into
 * a buffered stack of screens, using DiscoverParser to read a video id.
 */
package com.elberex.discover

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.discover.deeplinks.DiscoverParser
import com.elberex.discover.screens.comments.CommentsScreen
import com.elberex.discover.screens.details.DiscoverMaterialDetailsArguments
import com.elberex.discover.screens.details.MaterialDetailsScreen
import com.elberex.discover.screens.pager.DiscoverPagerScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

class DiscoverRouter : BaseRouter(
    BaseApp.getApplication().assembly.getInstance<Router<Screen<*, *, *, *, *>>>()
) {

    private val parser = DiscoverParser()

    fun startMaterialDetailsScreen(
        materialId: Int = 0,
        categoryId: Int = 0
    ) {
        forward(MaterialDetailsScreen::class.java, DiscoverMaterialDetailsArguments(materialId, categoryId))
    }

    override fun start(deeplink: Deeplink?) {
        // The home screen is buffered first and the details screen second, so details sits above
        // home; a deeplink without a video id yields only home.
        deeplink?.let {
            val data = parser.parse(it)
            addScreenToBuffer {
                startHomeScreen()
            }
            data.videoId?.let {
                addScreenToBuffer {
                    startMaterialDetailsScreen(
                        materialId = it
                    )
                }
            }
        }
        // Runs only when deeplink is null, so exactly one of the two branches applies.
        deeplink ?: addScreenToBuffer {
            startHomeScreen()
        }
    }

    fun startHomeScreen() {
        setRoot(DiscoverPagerScreen::class.java)
    }

    /**
     * A null image still navigates, with null arguments.
     */
    fun startImageScreen(image: Image?) {
        forward(
            FullImageScreen::class.java,
            image?.let { FullScreenImageArguments(it) }
        )
    }

    fun startCommentsScreen(id: Int?) {
        forward(
            CommentsScreen::class.java,
            id?.let { CommentsArguments(id) }
        )
    }

}
