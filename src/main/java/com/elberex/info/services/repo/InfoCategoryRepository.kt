package com.elberex.info.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportServicesStore.ReminderObject
import com.elberex.core.providers.StringProvider
import com.elberex.info.data.local.InfoCategory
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
    private val analyticService: InfoAnalitycService,
    private val store: SupportServicesStore,
    private val companyIdProvider: CompanyIdProvider,
    private val stringProvider: StringProvider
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
            handReminders(moduleId, categories)
            null
        } catch (e: Exception) {
            e
        }
        val tiles = converter.convert(InfoDatabaseData(categoryProvider.dao.queryForAll()))
        analyticService.endCategoriesLoadEvent()
        return tiles to error
    }

    /**
     * What a finished download's notification names and opens: each package and material, with
     * the link to its category.
     */
    private fun handReminders(moduleId: Int, categories: List<InfoCategory>) {
        val web = stringProvider.webLink + "/" + companyIdProvider.get() + "/infos/" + moduleId + "/"
        store.setReminder(moduleId, SupportServicesStore.Reminder(categories.flatMap { category ->
            val type = if (category.downloadable?.isInteractive() == true) "new_interactive" else "new_info"
            category.subcategories.flatMap { it.materials }.map { ReminderObject("new_info_material", it.id, web + category.id, it.title) } +
                ReminderObject(type, category.id, web + category.id, category.title)
        }))
    }
}
