/*
 * Turns the data read from the info database into the list of components a category screen shows.
 * The screenshot catalog entry always comes first. It is followed by the stored categories sorted
 * by their sort field from highest to lowest, each turned into components by InfoCategoryMapper.
 * The mapper and the context are taken from the application's assembly when the converter is
 * built.
 */
package com.elberex.info.services

import android.content.Context

import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Converter
import com.elberex.info.R
import com.elberex.info.services.repo.InfoDatabaseData

import javax.inject.Singleton

@Singleton
class InfoCategoryListConverter : Converter<InfoDatabaseData, List<ComponentData>> {

    private val categoryMapper = BaseApp.getApplication().assembly.getInstance(InfoCategoryMapper::class.java)
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    override fun convert(data: InfoDatabaseData): List<ComponentData> {
        // The result always has one more item than there are categories, and with no categories it
        // holds only the catalog entry. Example: sort values 1, 5, 3 come out as 5, 3, 1 after the
        // catalog entry. The sort is stable, so ties keep their database order.
        return hardcodedCategories() + data.categories.sortedByDescending { it.sort }.map {
            categoryMapper.map(it)
        }
    }

    /**
     * The screenshot catalog entry, with fixed id SCREENSHOTS_CATEGORY_ID, a localized title and a
     * stub image for load errors.
     */
    private fun hardcodedCategories(): List<ComponentData> =
        listOf(
            ComponentData {
                + IdComponent(InfoContextInteractorService.SCREENSHOTS_CATEGORY_ID)
                + TitleComponent(context.string(R.string.info_screens_catalog_name_text))
                + ImageErrorComponent(R.drawable.ic_screenshot_stub)
            }
        )
}
