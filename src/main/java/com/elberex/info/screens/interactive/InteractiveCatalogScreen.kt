/*
 * Opens a category's interactive catalog. The presenter asks the interactor, on the IO dispatcher,
 * for the category's html package, using the desktop file on tablets and the mobile file
 * otherwise. It then does one of three things: loads the unzipped folder into the view, reports an
 * unzip failure, or shows the need-download dialog and puts the package first in the download
 * queue. Afterwards it checks the module's favorites to set the favorite button, and
 * onFavoriteClick flips that state through the API.
 */
package com.elberex.info.screens.interactive

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.info.services.InfoAnalitycService
import com.elberex.info.services.InfoApiService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * A category's interactive catalog: the index.html of its downloaded package.
 */
class InteractiveCatalogScreen @Inject constructor(
    presenter: InteractiveCatalogPresenter,
    view: InteractiveCatalogAndroidView,
    interactor: InteractiveCatalogInteractor
) : Screen<InfoAndroidRouter, InteractiveCatalogPresenter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments>(presenter, view, interactor)

/**
 * Only the category id is passed; everything else is looked up by the interactor.
 */
class InteractiveCatalogArguments(val categoryId: Int) : ScreenArguments

/**
 * folder is the unzipped package (ending with "/"); null with the error to show.
 */
class InteractiveCatalog(val title: String?, val folder: String?, val error: Error?) {
    /**
     * NEED_DOWNLOAD means there is no html file for this device or it is not downloaded yet; UNZIP
     * means the downloaded file could not be unpacked.
     */
    enum class Error { NEED_DOWNLOAD, UNZIP }
}

/**
 * isTablet decides which of the category's two html files is used.
 */
class InteractiveCatalogInteractor @Inject constructor(@IsTablet private val isTablet: Boolean) : Interactor() {

    private val provider by inject<InfoCategoryProvider>()
    private val fileStateProvider by inject<FileDownloadStateProvider>()
    private val apiService by inject<InfoApiService>()
    private val binder by inject<DownloadServiceBinder>()

    /**
     * Example: on a phone, a category whose mobile html file is downloaded gives the folder
     * unzipped from its local copy. An unknown category gives a null title with NEED_DOWNLOAD.
     */
    fun getCatalog(id: Int): InteractiveCatalog {
        val category = provider.getInteractive(id)
        val file = category?.html?.let { if (isTablet) it.desktop else it.mobile }
        if (file == null || !fileStateProvider.isDownloaded(file)) {
            return InteractiveCatalog(category?.title, null, InteractiveCatalog.Error.NEED_DOWNLOAD)
        }
        val folder = UnzipMapper().unzipFolder(fileStateProvider.getLocalFile(file))
        // The error is UNZIP exactly when unzipping returns null, so a null error always comes
        // with a folder.
        return InteractiveCatalog(category.title, folder, if (folder == null) InteractiveCatalog.Error.UNZIP else null)
    }

    /**
     * Puts the category's package before the waiting downloads; false when it has none.
     */
    fun downloadFirst(id: Int): Boolean {
        // Reads the stored category row, so it returns false for an unknown id or for a category
        // stored without a package.
        val downloadable = provider.dao.queryForId(id)?.downloadable ?: return false
        binder.download(downloadable, first = true)
        return true
    }

    /**
     * Loads the module's whole favorites list and matches it by id.
     */
    suspend fun isFavorite(moduleId: Int, id: Int) = apiService.getFavorites(moduleId).any { it.id == id }

    suspend fun setFavorite(moduleId: Int, id: Int, favorite: Boolean) = apiService.setFavorite(moduleId, id, favorite)
}

class InteractiveCatalogPresenter @Inject constructor(
    private val analyticService: InfoAnalitycService
) : Presenter<InfoAndroidRouter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments>(), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private var catalog: InteractiveCatalog? = null
    private var isFavorite = false

    override fun viewCreated() {
        analyticService.sendInteractiveCatalogOpenEvent()
        val id = arguments.categoryId
        launch {
            val catalog = withContext(Dispatchers.IO) { interactor.getCatalog(id) }
            this@InteractiveCatalogPresenter.catalog = catalog
            view.setTitle(catalog.title)
            when (catalog.error) {
                InteractiveCatalog.Error.NEED_DOWNLOAD -> {
                    view.showNeedDownloadDialog()
                    // The analytics event is sent only when a package was actually queued.
                    if (interactor.downloadFirst(id)) analyticService.sendCatalogDownloadImmediatelyEvent()
                }
                InteractiveCatalog.Error.UNZIP -> view.showUnzipErrorToast()
                // Non-null, because getCatalog leaves the error null only when it also has a
                // folder.
                null -> view.setHtmlFile(catalog.folder!!)
            }
            // Any failure of the favorites check leaves the favorite state false instead of
            // failing the screen.
            isFavorite = try {
                withContext(Dispatchers.IO) { interactor.isFavorite(getModuleConfiguration().id, id) }
            } catch (e: Exception) {
                false
            }
            if (isFavorite) view.setIsFavoriteActive()
        }
    }

    fun onHtmlLoaded() {
        analyticService.sendHtmlStartLearnEvent(arguments.categoryId, catalog?.title)
    }

    fun onFavoriteClick() {
        // The target state is fixed before launching, based on the state last confirmed.
        val favorite = !isFavorite
        launch {
            try {
                withContext(Dispatchers.IO) { interactor.setFavorite(getModuleConfiguration().id, arguments.categoryId, favorite) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On failure, isFavorite keeps its old value and only the error toast is shown.
                return@launch view.showDownloadErrorToast()
            }
            isFavorite = favorite
            if (favorite) {
                analyticService.sendAddToFavoriteEvent()
                view.setIsFavoriteActive()
                view.showFavoriteAddedMessage()
            } else {
                view.setIsFavoriteInactive()
                view.showFavoriteRemovedMessage()
            }
        }
    }
}
