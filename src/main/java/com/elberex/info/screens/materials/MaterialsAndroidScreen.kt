/*
 * Shows one category's materials grouped under subcategory titles, or the favorite categories, and
 * lets the user filter, open and download them. The presenter loads rows through the interactor on
 * the IO dispatcher and keeps the unfiltered list in items. It pushes each filtered copy to the
 * view, and the view sends search text, menu picks and list taps back to it. Download changes
 * redraw the adapter through a listener registered while the screen is showing. Opening a material
 * marks it viewed and then reloads, so its new mark goes away.
 */
package com.elberex.info.screens.materials

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.presentation.PresentationArguments
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.CustomSearchView
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.R
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.info.screens.home.InfoCategoriesAdapter
import com.elberex.info.screens.home.InfoCategoryHolder
import com.elberex.info.services.InfoAnalitycService
import com.elberex.info.services.InfoApiService
import com.elberex.info.services.InfoCategoryMapper
import com.elberex.info.services.repo.InfoCategoryRepository
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * A list of the library's materials; in favorites mode, the categories the user keeps there.
 */
open class MaterialsAndroidScreen @Inject constructor(
    presenter: MaterialsPresenter,
    view: MaterialsAndroidView,
    interactor: MaterialsInteractor
) : Screen<InfoAndroidRouter, MaterialsPresenter, MaterialsAndroidView, MaterialsInteractor, MaterialsArguments>(presenter, view, interactor)

/**
 * categoryId picks the category to list and is not read when isFavorites is true; with both
 * defaults the screen lists category 0 in normal mode.
 */
class MaterialsArguments(val categoryId: Int = 0, val isFavorites: Boolean = false) : ScreenArguments

class MaterialsInteractor : Interactor() {

    private val apiService by inject<InfoApiService>()
    private val mapper by inject<InfoCategoryMapper>()
    private val repository by inject<InfoCategoryRepository>()
    private val provider by inject<InfoCategoryProvider>()

    suspend fun getFavorites(moduleId: Int): List<ComponentData> = apiService.getFavorites(moduleId).map(mapper::map)

    /**
     * The category as the server gives it, else as last stored; with the server's error.
     */
    suspend fun getCategory(moduleId: Int, id: Int): Pair<InfoCategory?, Throwable?> {
        // The repository refresh rewrites the stored categories from the server and returns tiles
        // with its error. Only the error is kept here, and the category is then read by id from
        // the database, so it is null when no copy of it was ever stored.
        val error = repository.getCategories(moduleId).second
        return provider.dao.queryForId(id) to error
    }

    /**
     * Each subcategory's title, then its materials.
     */
    fun getRows(category: InfoCategory?): List<ComponentData> =
        category?.subcategories.orEmpty().sortedByDescending { it.sort }.flatMap { subcategory ->
            listOf(ComponentData { +TitleComponent(subcategory.title) }) + subcategory.materials.map { material ->
                ComponentData {
                    +IdComponent(material.id)
                    +TitleComponent(material.title)
                    +material.type?.let { TypeStringComponent(it) }
                    +material.file?.let { ApiFileComponent(it) }
                    +material.downloadable?.let { DownloadableComponent(it) }
                    // Only an explicit true sets the new mark; a null statistic or isNew leaves
                    // the row unmarked.
                    if (material.statistic?.isNew == true) +IsNewComponent
                }
            }
        }

    suspend fun markViewed(moduleId: Int, id: Int) = apiService.markViewed(moduleId, id)
}

/**
 * A category's materials: a tap opens one (an html package in the presentation viewer, another
 * file outside the app) and it is no longer new; a tap on its download's text downloads it,
 * cancels it or deletes it. In favorites mode the list holds categories instead.
 */
class MaterialsPresenter @Inject constructor(
    private val analyticService: InfoAnalitycService,
    private val binder: DownloadServiceBinder
) : ListPresenter<InfoAndroidRouter, MaterialsAndroidView, MaterialsInteractor, MaterialsArguments>(), OnComponentClickListener, CoroutineScope {

    /**
     * Launches run on the main thread, so view and items are touched only there; IO work is
     * switched out with withContext.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * The rows of the last load, before filtering; search and the bulk download actions both work
     * from this list.
     */
    private var items: List<ComponentData> = emptyList()
    private var query = ""
    /**
     * Kept in one field so the same lambda instance is added in showed and removed in hided; a
     * fresh lambda would not match the registered one.
     */
    private val refresh: () -> Unit = { view.adapter.notifyDataSetChanged() }

    override fun showed() {
        binder.addListener(refresh)
        onRefresh()
    }

    override fun hided() {
        binder.removeListener(refresh)
    }

    override fun onRefresh() {
        val moduleId = getModuleConfiguration().id
        launch {
            try {
                if (arguments.isFavorites) {
                    items = withContext(Dispatchers.IO) { interactor.getFavorites(moduleId) }
                } else {
                    analyticService.startMaterialsLoadEvent()
                    val (category, error) = withContext(Dispatchers.IO) { interactor.getCategory(moduleId, arguments.categoryId) }
                    // The source label depends only on the refresh error: with an error, the
                    // category came from the stored copy.
                    analyticService.checkpointMaterialsLoadEvent(if (error == null) "network" else "database")
                    view.setCategoryTitle(category?.title)
                    // Higher sort values come first: subcategories with sort 5 and 2 give the
                    // title of 5, its materials, then the title of 2 and its materials.
                    items = interactor.getRows(category)
                    analyticService.endMaterialsLoadEvent()
                    error?.let { view.showError(it.message) }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine is not shown to the user as a load
                // error.
                throw e
            } catch (e: Exception) {
                // On any other failure items keeps its previous value, and onSearch below still
                // redraws it.
                view.showError(e.message)
            }
            onSearch(query)
        }
    }

    fun onSearch(query: String) {
        // The event fires only when the text goes from empty to non-empty, so further letters do
        // not resend it; a string of spaces counts as non-empty here.
        if (this.query.isEmpty() && query.isNotEmpty()) analyticService.sendBtnSearchEvent()
        this.query = query
        // Matching is case-insensitive on the trimmed text against the title, or an empty string
        // when there is none. An empty query keeps every row, and "fire " keeps a row titled "Fire
        // safety".
        view.setItems(items.filter { it.get<TitleComponent>()?.title.orEmpty().contains(query.trim(), true) })
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Rows without an id, such as subcategory title rows, ignore taps.
        val id = item.get<IdComponent>()?.id ?: return
        val file = item.get<ApiFileComponent>()?.file
        val downloadable = item.get<DownloadableComponent>()?.downloadable
        if (arguments.isFavorites) {
            // In favorites mode every tap navigates, whatever the argument: a row with a file
            // opens the interactive screen, otherwise the category's materials.
            if (file != null) router.startInteractiveScreen(id) else router.startMaterialsScreen(id)
        } else if (argument == InfoCategoryHolder.DOWNLOAD && downloadable != null) {
            // A tap toggles. Queued or running downloads are cancelled and finished ones removed,
            // both through delete; any other status starts the download again.
            when (binder.getStatus(downloadable)) {
                DownloadStatus.QUEUE, DownloadStatus.DOWNLOADING -> {
                    analyticService.sendCancelDownloadMaterialEvent()
                    binder.delete(downloadable)
                }
                DownloadStatus.DOWNLOADED -> {
                    analyticService.sendDeleteMaterialEvent()
                    binder.delete(downloadable)
                }
                else -> {
                    analyticService.sendDownloadMaterialEvent()
                    binder.download(downloadable)
                }
            }
        } else if (file != null) {
            open(id, item.get<TitleComponent>()?.title, item.get<TypeStringComponent>()?.type, file.url)
        }
    }

    private fun open(id: Int, title: String?, type: String?, url: String) {
        analyticService.sendMaterialOpenEvent()
        analyticService.sendDocumentStartLearnEvent(id, title)
        // Only the exact lowercase type "html" goes to the presentation screen; any other or null
        // type is handed to openLink.
        if (type == HTML) router.startPresentationScreen(PresentationArguments(url, title)) else router.openLink(url)
        val moduleId = getModuleConfiguration().id
        launch {
            try {
                withContext(Dispatchers.IO) { interactor.markViewed(moduleId, id) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reloads whether or not the mark reached the server.
            onRefresh()
        }
    }

    fun onDownloadAll() {
        analyticService.sendDownloadAllMaterialsEvent()
        // Only downloaded files are skipped; queued, running, paused and failed ones are passed to
        // download again.
        downloadables().filter { binder.getStatus(it) != DownloadStatus.DOWNLOADED }.forEach { binder.download(it) }
    }

    fun onDeleteAll() {
        analyticService.sendDeleteAllMaterialsEvent()
        downloadables().forEach(binder::delete)
    }

    /**
     * Built from items, so download all and delete all cover every row of the last load even while
     * a search hides some.
     */
    private fun downloadables() = items.mapNotNull { it.get<DownloadableComponent>()?.downloadable }

    private companion object {
        const val HTML = "html"
    }
}

open class MaterialsAndroidView @Inject constructor(
    @IsTablet protected val isTablet: Boolean,
    protected val configurationManager: ConfigurationManager
) : AndroidListView<MaterialsPresenter, InfoCategoriesAdapter>() {

    /**
     * Kept so getTitle can return the category title once it has arrived; null until the first
     * load sets it.
     */
    private var categoryTitle: String? = null

    override fun getLayoutId(): Int = R.layout.screen_info_materials

    override fun getTitle(): String? = categoryTitle

    override fun getMenuResourceId() = R.menu.menu_info_materials

    /**
     * Returns true only for the two items handled here, so other items go on to the default
     * handling.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.download_all -> presenter.onDownloadAll()
            R.id.delete_all -> presenter.onDeleteAll()
            else -> return false
        }
        return true
    }

    fun setCategoryTitle(title: String?) {
        categoryTitle = title
        setTitle(title)
    }

    override fun bindView(root: View) {
        super.bindView(root)
        enableRefresh()
    }

    override fun createAdapter() = InfoCategoriesAdapter(presenter)

    override fun prepareMenu(menu: Menu) {
        (menu.findItem(R.id.action_search)?.actionView as? CustomSearchView)?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(text: String): Boolean {
                presenter.onSearch(text)
                return true
            }
        })
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
        // The empty state follows the filtered list, so a search with no match shows it too.
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
