/*
 * Reads InfoCategory rows through the inherited DAO, with object caching turned on at
 * construction. getObject sends the screenshots category id to the interactor service and every
 * other id to the database. The remaining queries load only the columns they need. On SQLException
 * they return null, an empty string or an empty list instead of throwing.
 */
package com.elberex.info.data.providers

import com.elberex.downloadable.Downloadable
import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.services.InfoContextInteractorService
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

class InfoCategoryProvider @Inject @Singleton @Throws(SQLException::class) constructor(@InfoDao helperInterface: DaoProvider, private val interactorService: InfoContextInteractorServiceInterface) :
    DaoExtender<InfoCategory, Int>(helperInterface, InfoCategory::class.java) {

    init {
        // Turns on the DAO object cache, so repeated lookups of the same id can return the cached
        // instance.
        dao.setObjectCache(true)
    }

    // The screenshots category is not stored in the database
    override fun getObject(categoryId: Int): InfoCategory = categoryId.let { id ->
        if(id == InfoContextInteractorService.SCREENSHOTS_CATEGORY_ID) interactorService.screenshotCategory
        else super.getObject(categoryId)!!
    }

    /**
     * Only title and html are filled on the returned category, and other fields keep their
     * defaults. Returns null when no row has this id or when the query fails.
     */
    fun getInteractive(id: Int): InfoCategory? {

        try {
            // возвращаем только title и html
            val builder = dao.queryBuilder()
                .selectColumns("title").selectColumns("html")
            return builder.where().idEq(id).queryForFirst()
        } catch (e: SQLException) {
            // Unlike getUpdates, this logs the failure before falling through to null.
            e.printStackTrace()
        }

        return null
    }

    /**
     * Each returned category carries only id and updatedAt. A SQLException gives an empty list,
     * with no logging.
     */
    fun getUpdates(): List<InfoCategory>{
        return try {
            dao.queryBuilder()
                .selectColumns("id","updatedAt")
                .query()
        } catch (e: SQLException) {
            emptyList()
        }
    }

    /**
     * Callers get "" for a missing row, a null title or a SQL failure alike, so the three cases
     * cannot be told apart.
     */
    fun getCategoryName(id: Int): String {
        try {
            val builder = dao.queryBuilder()
                .selectColumns("title")
            val category = builder.where().idEq(id).queryForFirst()
            return category?.title ?: ""
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Loads only id and downloadable, then drops every category whose getDownloadable() yields
     * null. For example, three rows with one null give a list of two.
     */
    fun getDownloadableList() = try {
        dao.queryBuilder().selectColumns("id","downloadable").query().mapNotNull { it.getDownloadable() }
    } catch (e: SQLException){
        emptyList<Downloadable>()
    }


}
