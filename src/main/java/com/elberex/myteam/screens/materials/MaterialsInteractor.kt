/*
 * Keeps the team's material filter in MyTeamFilterStorage, which is annotated as a singleton, and
 * loads materials from the API by that filter. As a result, a filter saved here stays in place
 * after this screen is gone and applies to the next load.
 */
package com.elberex.myteam.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.filter.FilterArgument
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The team's materials by the saved filter, and the filter's storage.
 */
class MaterialsInteractor @Inject constructor(
    private val userStorage: UserStorage,
    private val filterStorage: MyTeamFilterStorage,
    private val apiService: MyTeamApiService,
    private val converter: MyTeamConverter,
) : Interactor() {

    fun getUserId(): Int = userStorage.getUser().id

    /**
     * Returns what the storage holds after the write, which is the filter just saved.
     */
    fun saveFilter(arguments: List<FilterArgument>): SavedFilter? {
        filterStorage.filter = SavedFilter(arguments)
        return filterStorage.filter
    }

    fun getFilters(): SavedFilter? = filterStorage.filter

    /**
     * A null list yields an empty list of options.
     */
    fun getFilterOptions(value: List<FilterArgument>?): List<FilterArgument> = value ?: listOf()

    /**
     * The values of each filter key go to the server joined by commas.
     */
    suspend fun getMaterials(): List<ComponentData> {
        // For example, [type=test, type=event, sort=date] becomes {type: "test,event", sort:
        // "date"}. With no saved filter, the map is empty and the request carries no filter
        // parameters.
        val filters = (filterStorage.filter?.value ?: listOf())
            .groupBy({ it.key }, { it.value })
            .mapValues { it.value.joinToString(",") }
        return apiService.getMaterials(filters).map { converter.mapToMaterialListBean(it) }
    }
}
