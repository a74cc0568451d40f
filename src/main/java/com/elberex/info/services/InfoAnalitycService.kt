/*
 * Serves two jobs for the info module. It sends named user actions to the AnalyticManager, and it
 * times loading of categories and materials through TimeLogger, writing the times to the debug
 * log. Both helpers are taken from the application's assembly when the service is built. A timing
 * run goes start, then any number of checkpoints, then end, all under the same key. Action names,
 * timer keys and content type values sit in the companion object.
 */
package com.elberex.info.services

import android.util.Log

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.utils.TimeLogger

import javax.inject.Singleton

@Singleton
class InfoAnalitycService {

    /**
     * Both helpers are looked up once, when the service is built, so the application and its
     * assembly must already be ready at that point.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    private val timeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)

    /* Запуск обучения для документа */
    fun sendDocumentStartLearnEvent(documentId: Int, documentName: String?) {

        // A null name is printed as text by String.format: documentId 42 with a null name gives
        // "[42] null".
        val info = String.format("[%d] %s", documentId, documentName)

        // Uses the same action name as the HTML event; only the content_type value tells the two
        // apart.
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", info),
            Attribute("content_type", InfoAnalytic.START_DOCUMENT)
        )
    }

    /* Запуск просмотра html-контента */
    fun sendHtmlStartLearnEvent(categoryId: Int, htmlName: String?) {

        // The number in brackets is the category id here, not a document id.
        val info = String.format("[%d] %s", categoryId, htmlName)

        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", info),
            Attribute("content_type", InfoAnalytic.START_HTML)
        )
    }

    /* Открытие информационного модуля */
    fun sendInfoModuleOpenEvent() {
        // This method and the button events below each send a single action name with no
        // attributes.
        tracker.sendAction(InfoAnalytic.OPEN_INFO_MODULE)
    }

    /* Открытие учебного материала */
    fun sendMaterialOpenEvent() {
        tracker.sendAction(InfoAnalytic.OPEN_MATERIAL_BTN)
    }

    /* Открытие плитки с документами*/
    fun sendInfoMaterialOpenEvent() {
        tracker.sendAction(InfoAnalytic.OPEN_INFO_MATERIAL_BTN)
    }

    /* Открытие интерактивного каталога */
    fun sendInteractiveCatalogOpenEvent() {
        tracker.sendAction(InfoAnalytic.OPEN_INTERACTIVE_CATALOG_BTN)
    }

    /* Скачивание каталога скриншотов */
    fun sendCatalogDownloadEvent() {
        tracker.sendAction(InfoAnalytic.DOWNLOAD_CATALOG_BTN)
    }

    /* Скачивание каталога приоритетно */
    fun sendCatalogDownloadImmediatelyEvent() {
        tracker.sendAction(InfoAnalytic.DOWNLOAD_CATALOG_IMMEDIATELY_BTN)
    }

    /* Удаление каталога скриншотов */
    fun sendCatalogDeleteEvent() {
        tracker.sendAction(InfoAnalytic.DELETE_CATALOG_BTN)
    }

    /* Поиск документа */
    fun sendBtnSearchEvent() {
        tracker.sendAction(InfoAnalytic.SEARCH_BTN)
    }

    /* Добавление в избранное */
    fun sendAddToFavoriteEvent() {
        tracker.sendAction(InfoAnalytic.ADD_TO_FAVORITE_BTN)
    }

    /* Скачивание всех материалов */
    fun sendDownloadAllMaterialsEvent() {
        tracker.sendAction(InfoAnalytic.DOWNLOAD_ALL_MATERIALS_BTN)
    }

    /* Скачивание материала */
    fun sendDownloadMaterialEvent() {
        tracker.sendAction(InfoAnalytic.DOWNLOAD_MATERIAL_BTN)
    }

    /* Удаление всех загруженных материалов */
    fun sendDeleteAllMaterialsEvent() {
        tracker.sendAction(InfoAnalytic.DELETE_ALL_MATERIALS_BTN)
    }

    /* Удаление загруженного материала */
    fun sendDeleteMaterialEvent() {
        tracker.sendAction(InfoAnalytic.DELETE_MATERIAL_BTN)
    }

    /* Отмена загрузки материала */
    fun sendCancelDownloadMaterialEvent() {
        tracker.sendAction(InfoAnalytic.CANCEL_DOWNLOAD_MATERIAL_BTN)
    }

    /* Начало загрузки категорий */
    fun startCategoriesLoadEvent() {
        timeLogger.startEvent(InfoAnalytic.TIME_LOAD_CATEGORIES_EVENT)
    }

    /* Точка выполнения метода загрузки категорий */
    fun checkpointCategoriesLoadEvent(source: String) {
        // source only labels the log line and is not passed to TimeLogger; the logged value is
        // whatever checkPointEvent returns, printed as milliseconds.
        val time = timeLogger.checkPointEvent(InfoAnalytic.TIME_LOAD_CATEGORIES_EVENT)
        Log.d("TIME LOGGER", " Load categories from $source: $time ms")
    }

    /* Окончание загрузки категорий */
    fun endCategoriesLoadEvent() {
        // Records a last checkpoint before reading the total, so the total covers the run begun by
        // startCategoriesLoadEvent under the same key.
        timeLogger.checkPointEvent(InfoAnalytic.TIME_LOAD_CATEGORIES_EVENT)
        Log.d("TIME LOGGER", "Load categories end: ${timeLogger.getTimeTotal(InfoAnalytic.TIME_LOAD_CATEGORIES_EVENT)} ms")
    }

    /* Начало загрузки материалов */
    fun startMaterialsLoadEvent() {
        timeLogger.startEvent(InfoAnalytic.TIME_LOAD_MATERIALS_EVENT)
    }

    /* Точка выполнения метода загрузки материалов */
    fun checkpointMaterialsLoadEvent(source: String) {
        val time = timeLogger.checkPointEvent(InfoAnalytic.TIME_LOAD_MATERIALS_EVENT)
        Log.d("TIME LOGGER", "Load materials from $source: $time ms")
    }

    /* Окончание загрузки материалов */
    fun endMaterialsLoadEvent() {
        // Same ending as for categories, under the materials key, so it pairs with
        // startMaterialsLoadEvent.
        timeLogger.checkPointEvent(InfoAnalytic.TIME_LOAD_MATERIALS_EVENT)
        Log.d("TIME LOGGER", " Load materials end: ${timeLogger.getTimeTotal(InfoAnalytic.TIME_LOAD_MATERIALS_EVENT)} ms")
    }

    /**
     * Because the companion object is named, the methods above reach these values as
     * InfoAnalytic.X. The constants fall into three groups: timer keys, action names, and
     * content_type values.
     */
    companion object InfoAnalytic {
        /**
         * These two keys go only to TimeLogger and are never sent to the tracker.
         */
        const val TIME_LOAD_CATEGORIES_EVENT = "info_load_time_categories"
        const val TIME_LOAD_MATERIALS_EVENT = "info_load_time_materials"
        /**
         * From here to CANCEL_DOWNLOAD_MATERIAL_BTN, each value is an action name passed straight
         * to sendAction.
         */
        const val OPEN_INFO_MODULE = "info_module_open"
        const val OPEN_MATERIAL_BTN = "info_material_open_btn"
        const val OPEN_INFO_MATERIAL_BTN = "info_material_document_open_btn"
        const val OPEN_INTERACTIVE_CATALOG_BTN = "info_interact_catalog_open_btn"
        const val DOWNLOAD_CATALOG_BTN = "info_catalog_download_btn"
        const val DOWNLOAD_CATALOG_IMMEDIATELY_BTN = "downloads_download_first_btn"
        const val DELETE_CATALOG_BTN = "info_catalog_delete_btn"
        const val SEARCH_BTN = "info_search_btn"
        const val ADD_TO_FAVORITE_BTN = "info_add_to_favorite_btn"
        const val DOWNLOAD_ALL_MATERIALS_BTN = "info_all_materials_download_btn"
        const val DOWNLOAD_MATERIAL_BTN = "info_material_download_btn"
        const val DELETE_ALL_MATERIALS_BTN = "info_all_materials_delete_btn"
        const val DELETE_MATERIAL_BTN = "info_material_delete_btn"
        const val CANCEL_DOWNLOAD_MATERIAL_BTN = "info_canceling_material_downloading_btn"
        /**
         * These are content_type attribute values for the two started_learning_content events, not
         * action names.
         */
        const val START_HTML = "documents_html"
        const val START_DOCUMENT = "documents_document"
    }

}
