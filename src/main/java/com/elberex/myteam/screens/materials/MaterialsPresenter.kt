/*
 * Drives the team materials list screen. Four component filters are registered up front. Each
 * refresh resolves the manager id, then either saves the current filter choice or restores the
 * stored one, loads the materials through the interactor, and passes them to the view with the
 * filter indicator state. Opening or clearing filters marks them as changed, so the next refresh
 * saves them before reloading, and tapping an item opens its details for the resolved manager.
 */
package com.elberex.myteam.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.ModuleComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.providers.filter.components.SortComponentFilter
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.MyTeamFilterConstants
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

class MaterialsPresenter
    : ListPresenter<MyTeamAndroidRouter, MaterialsView, MaterialsInteractor, MaterialScreenArguments>(),
        OnComponentClickListener {

    private val analyticService: MyTeamAnalyticService by lazyInject()
    // Taken from the screen arguments when present; otherwise the first refresh fills it with the
    // current user's id.
    private var managerId: Int? = null
    // Set when the user opens or clears the filter, so the next refresh persists the controller's
    // arguments instead of reading the stored ones; onRefresh resets it.
    private var isFilterChanged: Boolean = false
    // Filters
    val filterController: FilterController<ComponentData> = FilterController()

    // Adds the required, deadline status, sort and module filters; all but the sort filter are
    // restricted to the team content types.
    init {
        filterController.addFilter(
                RequiredComponentFilter(filterEntities = MyTeamFilterConstants.myTeamContentTypes),
        )

        filterController.addFilter(
                DeadlineStatusComponentFilter(filterEntities = MyTeamFilterConstants.myTeamContentTypes),
        )

        filterController.addFilter(SortComponentFilter())

        filterController.addFilter(
                ModuleComponentFilter(filterEntities = MyTeamFilterConstants.myTeamContentTypes),
        )
    }

    override fun viewCreated() {
        super.viewCreated()

        analyticService.sendMaterialsTabOpenEvent()
    }

    override fun showed() {
        super.showed()

        onRefresh()
    }

    override fun setArguments(arguments: MaterialScreenArguments?) {
        super.setArguments(arguments)

        // A null managerId in the arguments keeps any id already held rather than clearing it.
        arguments?.let { screenArguments ->
            screenArguments.managerId?.also {
                managerId = it
            }
        }
    }

    override fun onRefresh() {
        runCoroutine<List<ComponentData>> {
            execute {
                managerId = managerId ?: interactor.getUserId()

                // Whichever branch runs, its result is passed back through getFilterOptions, so
                // the controller ends up holding arguments rebuilt from the stored filter.
                val filters = if (isFilterChanged) {
                    isFilterChanged = false
                    interactor.saveFilter(filterController.arguments)
                } else {
                    interactor.getFilters()
                }

                filterController.arguments = interactor.getFilterOptions(filters?.value)

                interactor.getMaterials()
            }

            onSuccess { result, _ ->
                onFilterChanged(result)
            }

            onError {
                view.showConnectionError()
            }

            onCompleted {
                view.hideRefresh()
            }
        }
    }

    /* Click listeners */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val managerIdUpdated = managerId
        if (managerIdUpdated != null) {
            // Items without an id or type component are ignored, and all clicks do nothing until
            // managerId is known.
            val contentId = item.data[IdComponent::class.java]?.id ?: return
            val contentType = item.data[TypeStringComponent::class.java]?.type ?: return
            router.startMaterialDetailsScreen(contentId, contentType, managerIdUpdated)
        }
    }

    internal fun onFilterChanged(materials: List<ComponentData>) {
        if (filterController.hasFilters()) {
            view.setFilterActive()
        } else {
            view.setFilterNormal()
        }

        view.setItems(materials)
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        if (arguments is FilterResultArguments) {
            analyticService.sendFilterMaterialsChanged()
        }
    }

    fun onFilterClick() {
        router.startFilterScreen(filterController)

        // Set after routing, so the refresh that follows the filter screen saves the new choice.
        isFilterChanged = true
    }

    fun onClearFilterClick() {
        // An empty list drops every filter, and the flag makes the refresh below save that empty
        // state instead of reloading the old one.
        filterController.arguments = listOf()

        isFilterChanged = true

        onRefresh()
    }
}
