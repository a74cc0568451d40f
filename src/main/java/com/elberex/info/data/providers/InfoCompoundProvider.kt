package com.elberex.info.data.providers

import com.elberex.downloadable.Downloadable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The library's stored data as a whole: its packages, its count of new materials, its wipe.
 */
@Singleton
class InfoCompoundProvider @Inject constructor(private val categoryProvider: InfoCategoryProvider) {

    val downloadableList: List<Downloadable>
        get() = categoryProvider.getDownloadableList()

    val newCount: Int
        get() = categoryProvider.dao.queryForAll().sumOf { category ->
            category.subcategories.sumOf { sub -> sub.materials.count { it.statistic?.isNew == true } }
        }

    fun clear() {
        categoryProvider.dao.deleteBuilder().delete()
        categoryProvider.dao.clearObjectCache()
    }
}
