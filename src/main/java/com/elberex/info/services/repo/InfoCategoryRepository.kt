package com.elberex.info.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.info.services.InfoAnalitycService
import com.elberex.info.services.InfoApiService
import com.elberex.info.services.InfoCategoryListConverter
import javax.inject.Inject

/**
 * The categories: the server's answer replaces what the database keeps, and the tiles are made
 * from the database, so the last ones loaded are shown when the server cannot be reached.
 */
class InfoCategoryRepository @Inject constructor(
    private val apiService: InfoApiService,
    private val categoryProvider: InfoCategoryProvider,
    private val converter: InfoCategoryListConverter,
    private val analyticService: InfoAnalitycService
) {

    /**
     * The tiles and the error of the server, if it failed.
     */
    suspend fun getCategories(moduleId: Int): Pair<List<ComponentData>, Throwable?> {
        analyticService.startCategoriesLoadEvent()
        val error = try {
            val categories = apiService.getCategories(moduleId)
            analyticService.checkpointCategoriesLoadEvent("network")
            categoryProvider.dao.callBatchTasks {
                val ids = categories.map { it.id }.toSet()
                categoryProvider.dao.queryForAll().filter { it.id !in ids }.forEach { categoryProvider.dao.delete(it) }
                categories.forEach { categoryProvider.dao.createOrUpdate(it) }
            }
            null
        } catch (e: Exception) {
            e
        }
        val tiles = converter.convert(InfoDatabaseData(categoryProvider.dao.queryForAll()))
        analyticService.endCategoriesLoadEvent()
        return tiles to error
    }
}
