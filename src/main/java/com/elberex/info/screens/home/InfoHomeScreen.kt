/*
 * The library's home screen, built from an interactor, presenter, view, adapter and row holder. On
 * each showing, the presenter loads the module's tiles on the IO dispatcher, hands them to the
 * adapter, reports any error, and registers a refresh with the download binder. Taps come back
 * through OnComponentClickListener. A description tap on a row with a package manages its
 * download; any other tap opens the screenshots, interactive catalog or materials screen. Each
 * holder labels its row with state text from InfoDownloads.
 */
package com.elberex.info.screens.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getModuleConfiguration
import com.elberex.core.getModuleTitle
import com.elberex.core.services.Notifier
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.R
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.services.InfoAnalitycService
import com.elberex.info.services.InfoContextInteractorService
import com.elberex.info.services.InfoDownloads
import com.elberex.info.services.repo.InfoCategoryRepository
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * The library's start: a tile per category, the screenshots catalog first.
 */
class InfoHomeScreen @Inject constructor(
    presenter: InfoHomePresenter,
    view: InfoHomeView,
    interactor: InfoHomeInteractor
) : Screen<InfoAndroidRouter, InfoHomePresenter, InfoHomeView, InfoHomeInteractor, ScreenArguments>(presenter, view, interactor)

/**
 * Loads category tiles for a module id; getCategories suspends, and the presenter calls it on
 * Dispatchers.IO.
 */
class InfoHomeInteractor : Interactor() {

    private val repository by inject<InfoCategoryRepository>()

    suspend fun getCategories(moduleId: Int) = repository.getCategories(moduleId)
}

class InfoHomePresenter @Inject constructor(
    private val analyticService: InfoAnalitycService,
    private val binder: DownloadServiceBinder,
    private val downloads: InfoDownloads
) : Presenter<InfoAndroidRouter, InfoHomeView, InfoHomeInteractor, ScreenArguments>(), OnComponentClickListener, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Sends the module-open analytics event once per view creation, not once per showing.
     */
    override fun viewCreated() {
        analyticService.sendInfoModuleOpenEvent()
    }

    /**
     * Kept in a field so that hided passes removeListener the same function instance that showed
     * added.
     */
    private val refresh: () -> Unit = { view.adapter.notifyDataSetChanged() }

    /**
     * Runs on every showing, so the tiles are reloaded each time the screen comes back.
     */
    override fun showed() {
        binder.addListener(refresh)
        val moduleId = getModuleConfiguration().id
        launch {
            // The result is destructured into tiles and a nullable error; the tiles are set even
            // when an error came with them.
            val (tiles, error) = withContext(Dispatchers.IO) { interactor.getCategories(moduleId) }
            view.setItems(tiles)
            error?.let { view.showError(it.message) }
        }
    }

    override fun hided() {
        binder.removeListener(refresh)
    }

    /**
     * A tap on a package's text downloads it (again when the server's copy is newer), pauses it
     * while it is queued or running, or deletes it.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Items without an id ignore taps.
        val id = item.get<IdComponent>()?.id ?: return
        // Null when the tile has no package; a DOWNLOAD tap then falls through to the opening
        // branches below.
        val downloadable = item.get<DownloadableComponent>()?.downloadable as InfoDownloadable?
        if (argument == InfoCategoryHolder.DOWNLOAD && downloadable != null) {
            when (binder.getStatus(downloadable)) {
                DownloadStatus.QUEUE, DownloadStatus.DOWNLOADING -> binder.pause(downloadable)
                DownloadStatus.DOWNLOADED -> if (!downloads.isOutdated(downloadable)) {
                    analyticService.sendCatalogDeleteEvent()
                    binder.delete(downloadable)
                } else {
                    analyticService.sendCatalogDownloadEvent()
                    binder.download(downloadable)
                }
                else -> {
                    analyticService.sendCatalogDownloadEvent()
                    binder.download(downloadable)
                }
            }
        } else if (id == InfoContextInteractorService.SCREENSHOTS_CATEGORY_ID) {
            // The screenshots tile is recognised by a fixed id, and this check comes before the
            // file check.
            router.startScreenshotsScreen()
        } else if (item.get<ApiFileComponent>() != null) {
            // A tile carrying an ApiFileComponent opens as an interactive catalog; all other tiles
            // open their materials.
            router.startInteractiveScreen(id)
        } else {
            analyticService.sendInfoMaterialOpenEvent()
            router.startMaterialsScreen(id)
        }
    }
}

/**
 * List view whose adapter gets the presenter as its click listener.
 */
class InfoHomeView : AndroidListView<InfoHomePresenter, InfoCategoriesAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_info_home

    override fun getTitle(): String = getModuleTitle()

    override fun createAdapter() = InfoCategoriesAdapter(presenter)

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showError(message: String?) {
        // A null message falls back to the generic internet-connection error text.
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}

/**
 * Every row, whatever its view type, uses the item_info_category layout and an InfoCategoryHolder.
 */
class InfoCategoriesAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        InfoCategoryHolder(inflateView(parent, R.layout.item_info_category), clickListener)
}

/**
 * A tile (its picture, title, what it holds and how many of its materials are new) or a material's
 * row (its type, new mark); a download's text tells where it stands and takes taps of its own.
 */
class InfoCategoryHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    /**
     * Fetched from the app assembly when each holder is created.
     */
    private val downloads = BaseApp.getApplication().assembly.getInstance(InfoDownloads::class.java)

    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val newCount: TextView = view.findViewById(R.id.new_count)

    /**
     * The row and its description both report clicks on the currently bound data. The description
     * adds the DOWNLOAD argument, so the presenter manages the package instead of opening the
     * tile.
     */
    init {
        view.setOnClickListener { clickListener.onComponentClick(actualData) }
        description.setOnClickListener { clickListener.onComponentClick(actualData, DOWNLOAD) }
    }

    override fun refreshState(actualData: ComponentData) {
        // The placeholder falls back to the info drawer icon when the item names no error
        // drawable.
        image.setPlaceholder(
            itemView.context.getDrawable(actualData.get<ImageErrorComponent>()?.drawableRes ?: R.drawable.ic_drawer_info)
        )
        image.setImage(actualData.get<ImageComponent>()?.image)
        title.text = actualData.get<TitleComponent>()?.title
        // The description joins the uppercased type with the package's state text or, when there
        // is no package, the plain description. For example, type "pdf" and description "Guide"
        // give "PDF · Guide"; missing parts are dropped.
        val downloadable = actualData.get<DownloadableComponent>()?.downloadable as InfoDownloadable?
        description.text = listOfNotNull(
            actualData.get<TypeStringComponent>()?.type?.uppercase(),
            downloadable?.let(downloads::getText) ?: actualData.get<DescriptionComponent>()?.description
        ).joinToString(" · ")
        // A count of 3 shows "3"; a count of 0 with IsNewComponent shows the new label; a count of
        // 0 without it hides the badge.
        val count = actualData.get<IsNewCountComponent>()?.count ?: 0
        newCount.text = if (count > 0) count.toString() else itemView.context.getString(R.string.info_new_text)
        newCount.visibility = if (count > 0 || actualData.contains(IsNewComponent)) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Click argument that marks a tap on a row's description.
         */
        const val DOWNLOAD = "download"
    }
}
