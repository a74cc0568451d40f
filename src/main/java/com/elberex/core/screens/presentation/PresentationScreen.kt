package com.elberex.core.screens.presentation

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import java.io.File
import javax.inject.Inject

/**
 * A presentation any module opens (BaseRouter.startPresentationScreen) by its arguments.
 */
class PresentationScreen @Inject constructor(
    presenter: PresentationScreenPresenter,
    view: PresentationScreenView,
    interactor: PresentationScreenInteractor
) : Screen<Any, PresentationScreenPresenter, PresentationScreenView, PresentationScreenInteractor, PresentationArguments>(presenter, view, interactor)

/**
 * url: the zipped package's address (its unzipped copy shows once downloaded, else the address
 * without ".zip"), or a local folder holding an index.html.
 */
class PresentationArguments(val url: String, val title: String? = null) : ScreenArguments

class PresentationScreenInteractor : PresentationInteractor() {

    override suspend fun getContentUri(url: String): String =
        if (File(url).isDirectory) "file://" + File(url, "index.html").path else super.getContentUri(url)
}

class PresentationScreenView : PresentationAndroidView<PresentationScreenView, PresentationScreenPresenter>()

class PresentationScreenPresenter :
    PresentationPresenter<PresentationScreenPresenter, PresentationScreenView, PresentationScreenInteractor, PresentationArguments>() {

    override fun getUrl() = arguments.url

    override fun viewCreated() {
        view.setTitle(arguments.title.orEmpty())
        super.viewCreated()
    }
}
