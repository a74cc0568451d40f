package com.elberex.info.screens.materials

import android.view.Menu
import android.view.View
import android.widget.SearchView
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.CustomSearchView
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.R
import com.elberex.info.screens.home.InfoCategoriesAdapter
import com.elberex.info.services.InfoApiService
import com.elberex.info.services.InfoCategoryMapper
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor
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

class MaterialsArguments(val categoryId: Int = 0, val isFavorites: Boolean = false) : ScreenArguments

class MaterialsInteractor : Interactor() {

    private val apiService by inject<InfoApiService>()
    private val mapper by inject<InfoCategoryMapper>()

    suspend fun getFavorites(moduleId: Int): List<ComponentData> = apiService.getFavorites(moduleId).map(mapper::map)
}

class MaterialsPresenter @Inject constructor() :
    ListPresenter<InfoAndroidRouter, MaterialsAndroidView, MaterialsInteractor, MaterialsArguments>(), OnComponentClickListener, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private var items: List<ComponentData> = emptyList()
    private var query = ""

    override fun showed() = onRefresh()

    override fun onRefresh() {
        if (arguments?.isFavorites != true) return
        val moduleId = getModuleConfiguration().id
        launch {
            try {
                items = withContext(Dispatchers.IO) { interactor.getFavorites(moduleId) }
            } catch (e: Exception) {
                view.showError(e.message)
            }
            onSearch(query)
        }
    }

    fun onSearch(query: String) {
        this.query = query
        view.setItems(items.filter { it.get<TitleComponent>()?.title.orEmpty().contains(query.trim(), true) })
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        val id = item.get<IdComponent>()?.id ?: return
        if (item.get<ApiFileComponent>() != null) router.startInteractiveScreen(id)
    }
}

open class MaterialsAndroidView @Inject constructor(
    @IsTablet protected val isTablet: Boolean,
    protected val configurationManager: ConfigurationManager
) : AndroidListView<MaterialsPresenter, InfoCategoriesAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_info_materials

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
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun showError(message: String?) {
        Notifier.notify(root, message ?: context.getString(R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }
}
