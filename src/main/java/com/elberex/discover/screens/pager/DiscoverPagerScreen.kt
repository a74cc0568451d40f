/*
 * Shows the video channel as a row of category tabs above a list of videos. Once the view exists,
 * the presenter loads the tabs. Each time the screen is shown, and on every tab tap, it loads the
 * videos of the current category on an IO thread. The interactor turns each API item into a
 * ComponentData carrying its id, category, title, picture, fallback picture and duration text. The
 * presenter's categoryId is the shared state: the view reads it to mark the selected tab, and a
 * load whose category is no longer current is dropped. Tapping a video opens its details with its
 * id and category.
 */
package com.elberex.discover.screens.pager

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getModuleTitle
import com.elberex.core.services.Notifier
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.DiscoverStringProvider
import com.elberex.discover.R
import com.elberex.discover.services.DiscoverApiService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ScreenViewHolder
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
 * The video channel: a tab per category, "All" first, over the videos of the chosen one.
 */
class DiscoverPagerScreen @Inject constructor(
    presenter: DiscoverPagerPresenter,
    view: DiscoverPagerView,
    interactor: DiscoverPagerInteractor
) : Screen<DiscoverRouter, DiscoverPagerPresenter, DiscoverPagerView, DiscoverPagerInteractor, ScreenArguments>(presenter, view, interactor)

class DiscoverPagerInteractor : Interactor() {

    private val apiService by inject<DiscoverApiService>()
    private val stringProvider by inject<DiscoverStringProvider>()

    /**
     * The tabs: "All" (no id) and the categories.
     */
    suspend fun getTabs(): List<Pair<Int?, String>> =
        listOf<Pair<Int?, String>>(null to stringProvider.getCategoryAllString()) +
                apiService.getCategories().map { it.id to (it.title ?: "") }

    /**
     * Each video becomes one list item. The duration is formatted here, on the calling IO thread,
     * so the holder only sets text.
     */
    suspend fun getMaterials(categoryId: Int?): List<ComponentData> =
        apiService.getMaterials(categoryId).map {
            // Every item gets the channel icon as its fallback picture, whether or not it has an
            // image.
            ComponentData {
                +IdComponent(it.id)
                +ParentIdComponent(it.categoryId)
                +TitleComponent(it.title)
                +it.image?.let { image -> ImageComponent(image) }
                +ImageErrorComponent(R.drawable.ic_drawer_videochannel)
                +TimeComponent(stringProvider.getDurationString(it.duration))
            }
        }
}

class DiscoverPagerPresenter : Presenter<DiscoverRouter, DiscoverPagerView, DiscoverPagerInteractor, ScreenArguments>(),
    OnComponentClickListener, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * null stands for the "All" tab, which is also the starting selection; only onTabClick changes
     * it.
     */
    var categoryId: Int? = null
        private set

    /**
     * Tabs load once per view creation, independently of the videos; a failure leaves the tab row
     * empty and shows the error.
     */
    override fun viewCreated() {
        launch {
            try {
                view.setTabs(withContext(Dispatchers.IO) { interactor.getTabs() })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                view.showError(e.message)
            }
        }
    }

    /**
     * Reloads the current category's videos on every show, not only the first.
     */
    override fun showed() {
        loadMaterials()
    }

    /**
     * The tab is marked at once, before its videos arrive.
     */
    fun onTabClick(categoryId: Int?) {
        this.categoryId = categoryId
        view.selectTab(categoryId)
        loadMaterials()
    }

    private fun loadMaterials() {
        // Captured before launching, so the check below compares the category this load was for
        // with the one current when it returns.
        val categoryId = categoryId
        launch {
            try {
                val items = withContext(Dispatchers.IO) { interactor.getMaterials(categoryId) }
                // E.g. the user taps category 3 and then category 5 before 3's list returns. When
                // 3's result arrives, 3 != 5, so it is dropped and cannot overwrite 5's list.
                if (categoryId != this@DiscoverPagerPresenter.categoryId) return@launch
                view.setItems(items)
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not shown as an error.
                throw e
            } catch (e: Exception) {
                // The list is cleared first, which turns on the empty view, and then the message
                // shows.
                view.setItems(emptyList())
                view.showError(e.message)
            }
        }
    }

    /**
     * argument is not used; a missing id or category is sent as 0.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        router.startMaterialDetailsScreen(
            materialId = item.get<IdComponent>()?.id ?: 0,
            categoryId = item.get<ParentIdComponent>()?.parentId ?: 0
        )
    }
}

class DiscoverPagerView : AndroidListView<DiscoverPagerPresenter, DiscoverMaterialsAdapter>() {

    /**
     * Filled by setTabs; each child is a TextView whose tag holds its category id.
     */
    private lateinit var tabs: LinearLayout

    override fun getLayoutId(): Int = R.layout.screen_discover_pager

    override fun getTitle(): String = getModuleTitle()

    /**
     * The layout the base list view shows when onEmpty is called.
     */
    override fun getEmptyViewLayoutId(): Int = R.layout.layout_discover_empty

    override fun bindView(root: View) {
        // The base list view binds its own parts first; only the tab row is bound here.
        super.bindView(root)
        tabs = root.findViewById(R.id.tabs)
    }

    /**
     * The presenter is passed as the click listener, so taps on videos reach onComponentClick.
     */
    override fun createAdapter() = DiscoverMaterialsAdapter(presenter)

    fun setTabs(items: List<Pair<Int?, String>>) {
        // Cleared first so that a repeated call, e.g. after the view is created again, does not
        // add the tabs twice.
        tabs.removeAllViews()
        items.forEach { (id, title) ->
            val tab = android.view.LayoutInflater.from(context).inflate(R.layout.item_discover_tab, tabs, false) as TextView
            tab.text = title
            tab.tag = id
            tab.setOnClickListener { presenter.onTabClick(id) }
            tabs.addView(tab)
        }
        // The tabs may arrive after a tab was already chosen, so the selection is restored from
        // the presenter's current category.
        selectTab(presenter.categoryId)
    }

    /**
     * Compares each tab's tag with the id by equality, so null marks the "All" tab and any other
     * id marks its own tab; every other tab is unselected.
     */
    fun selectTab(categoryId: Int?) {
        (0 until tabs.childCount).forEach { tabs.getChildAt(it).isSelected = tabs.getChildAt(it).tag == categoryId }
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
        // Switches between the list and the empty view according to whether there are any items.
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}

/**
 * Every view type gets the same holder. The presenter argument is ignored, and clicks go to the
 * listener given here.
 */
class DiscoverMaterialsAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        DiscoverMaterialHolder(inflateView(parent, R.layout.item_discover_material), clickListener)
}

/**
 * A video: its picture, title and duration.
 */
class DiscoverMaterialHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val title: TextView = view.findViewById(R.id.title)
    private val duration: TextView = view.findViewById(R.id.duration)

    init {
        // The lambda reads actualData when tapped, not when bound, so it reports the item the
        // holder shows at that moment.
        view.setOnClickListener { clickListener.onComponentClick(actualData) }
    }

    override fun refreshState(actualData: ComponentData) {
        // When an item lacks a component, the lookup gives null and null is what gets passed on.
        image.setPlaceholder(actualData.get<ImageErrorComponent>()?.drawableRes?.let { itemView.context.getDrawable(it) })
        image.setImage(actualData.get<ImageComponent>()?.image)
        title.text = actualData.get<TitleComponent>()?.title
        duration.text = actualData.get<TimeComponent>()?.time
    }
}
