/*
 * Turns learning-program UI and loading events into named analytics actions sent through an
 * AnalyticManager, and times material loading with a TimeLogger. Most methods send a fixed action
 * name with no attributes. The content-start methods all funnel into one private helper. It sends
 * a single "started_learning_content" action, tagged with formatted content and parent labels and
 * a type constant from the companion. The two timing methods share the TIME_LEARNING_PROGRAMS key,
 * so the checkpoint refers to the event begun by startCategoriesLoadEvent.
 */
package com.elberex.learningprograms.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

@Singleton
class LearningProgramsAnalyitcService {
    /**
     * Resolved from the application's assembly on first use, so the analytics manager is not
     * looked up until an event is actually sent.
     */
    private val tracker: AnalyticManager by lazy {
        BaseApp.getApplication().getAssembly().getInstance(AnalyticManager::class.java)
    }

    /**
     * Unlike tracker, this is looked up eagerly when the service is constructed, so the assembly
     * must already provide a TimeLogger by then.
     */
    private val timeLogger: TimeLogger = BaseApp.getApplication().getAssembly().getInstance(TimeLogger::class.java)

    /**
     * Each plain send method maps one UI event to a fixed action name; the name string is the only
     * thing the tracker receives.
     */
    fun sendModuleOpenEvent() {
        tracker.sendAction("lj_menu_btn")
    }

    fun sendSearchClickEvent() {
        tracker.sendAction("lj_search_btn")
    }

    fun sendTagClickEvent() {
        tracker.sendAction("lj_tag_btn")
    }

    fun sendTagCancelEvent() {
        tracker.sendAction("lj_tag_cancel_btn")
    }

    fun sendTagMoreClickEvent() {
        tracker.sendAction("lj_tag_more_btn")
    }

    fun sendSearchTagClickEvent() {
        tracker.sendAction("lj_search_tag_btn")
    }

    fun sendViewMoreClickEvent() {
        tracker.sendAction("lj_view_more_btn")
    }

    fun sendProgramOpenEvent() {
        tracker.sendAction("lj_program_open_btn")
    }

    /**
     * Unlike its neighbours, this action uses a "downloads_" prefix rather than "lj_".
     */
    fun sendProgramDownloadImmediatelyEvent() {
        tracker.sendAction("downloads_download_first_btn")
    }

    fun sendProgramDownloadEvent() {
        tracker.sendAction("lj_download_btn")
    }

    fun sendProgramDeleteEvent() {
        tracker.sendAction("lj_delete_btn")
    }

    fun sendProgramDescriptionClickEvent() {
        tracker.sendAction("lj_description_btn")
    }

    fun sendAlertOpenUnavailableMaterialEvent() {
        tracker.sendAction("lj_material_open_unavailable_alert")
    }

    fun sendVideoOpenEvent() {
        tracker.sendAction("lj_video_open_btn")
    }

    fun sendVideoPlayClickEvent() {
        tracker.sendAction("lj_video_play_btn")
    }

    fun sendVideoQualityClickEvent() {
        tracker.sendAction("lj_video_quality_btn")
    }

    fun sendPdfOpenEvent() {
        tracker.sendAction("lj_pdf_open_btn")
    }

    fun sendDocumentOpenEvent() {
        tracker.sendAction("lj_document_open_btn")
    }

    fun sendLinkOpenEvent() {
        tracker.sendAction("lj_link_open_btn")
    }

    fun sendHtmlOpenEvent() {
        tracker.sendAction("lj_html_open_btn")
    }

    fun sendScormOpenEvent() {
        tracker.sendAction("lj_scorm_open_btn")
    }

    fun sendTestOpenEvent() {
        tracker.sendAction("lj_test_open_btn")
    }

    fun sendTestIsCheckedAlertEvent() {
        tracker.sendAction("lj_test_is_checked_alert")
    }

    fun sendTestDetailsClickEvent() {
        tracker.sendAction("lj_test_details_btn")
    }

    fun sendTestCloseEvent() {
        tracker.sendAction("lj_test_close_btn")
    }

    fun sendTestHardModeInterruptionEvent() {
        tracker.sendAction("lj_test_hard_mode_interruption")
    }

    fun sendLongreadOpenEvent() {
        tracker.sendAction("lj_longread_open_btn")
    }

    fun sendLongreadChangePageEvent() {
        tracker.sendAction("lj_longread_change_page_btn")
    }

    fun sendLongreadFinishedEvent() {
        tracker.sendAction("lj_longread_complete_btn")
    }

    fun sendLongreadCloseEvent() {
        tracker.sendAction("lj_longread_close_btn")
    }

    fun sendAssessmentsAndReviewsOpenEvent() {
        tracker.sendAction("lj_view_rating_btn")
    }

    fun sendFiltersChangeEvent() {
        tracker.sendAction("lj_filters_btn")
    }

    fun sendSortChangeEvent() {
        tracker.sendAction("lj_sort_btn")
    }

    fun sendNewRatingNoCommentEvent() {
        tracker.sendAction("lj_send_rating_no_comment_btn")
    }

    fun sendNewRatingWithCommentEvent() {
        tracker.sendAction("lj_send_rating_with_comment_btn")
    }

    fun sendChangeRatingEvent() {
        tracker.sendAction("lj_change_rating_btn")
    }

    fun sendUnsupportedMaterialTapEvent() {
        tracker.sendAction("lj_unsupported_open_btn")
    }

    fun sendLearningProgramAddToFavoriteAction() {
        tracker.sendAction("lj_add_to_favorite_btn")
    }

    /**
     * The rate-app actions use a "common_" prefix, not the module's "lj_" one.
     */
    fun sendLikeAppYesBtnAction()  {
        tracker.sendAction("common_rate_app_like_btn")
    }

    fun sendLikeAppNoBtnAction()  {
        tracker.sendAction("common_rate_app_dislike_btn")
    }

    fun sendNotLikeAppToldBtnAction() {
        tracker.sendAction("common_rate_app_dislike_tell_us_btn")
    }

    fun sendNotLikeAppLaterBtnAction() {
        tracker.sendAction("common_rate_app_dislike_later_btn")
    }

    /**
     * No-argument overload; the four-argument one below sends the same action name plus content
     * and parent attributes.
     */
    fun sendGetScormWebLinkBtnInDialogAction() {
        tracker.sendAction("lj_scorm_window_link_btn")
    }

    /**
     * Builds labels like "[12] Intro" with String.format; a null id is printed as "null", giving
     * "[null] Intro", and a null name likewise prints "null".
     */
    fun sendGetScormWebLinkBtnInDialogAction(contentId: Int?, contentName: String?,
                                             parentId: Int?, parentName: String?) {
        val contentString = java.lang.String.format("[%d] %s", contentId, contentName)
        val parentString = java.lang.String.format("[%d] %s", parentId, parentName)

        tracker.sendAction("lj_scorm_window_link_btn",
            Attribute("content_name", contentString),
            Attribute("parent_object_name", parentString))
    }

    fun sendGetScormWebLinkBtnAction() {
        tracker.sendAction("lj_scorm_string_link_btn")
    }

    /**
     * Test-loading diagnostics use an "android_lp_" prefix instead of "lj_".
     */
    fun sendLPEmptyQuestionsOrAnswersEvent() {
        tracker.sendAction("android_lp_test_no_questions")
    }

    fun sendLPLoadNoQuestionsEvent() {
        tracker.sendAction("android_lp_test_load_no_questions")
    }

    fun sendLPLoadNoSectionsEvent() {
        tracker.sendAction("android_lp_test_load_no_sections")
    }

    /**
     * Sends source, type and count as string attributes under the companion's keys; the count is
     * converted with toString, so 3 becomes "3".
     */
    fun sendLPSectionUpdateCount(source: String, type: String, count: Int) {
        tracker.sendAction("android_lp_section_updated_at_request_count",
            Attribute(SOURCE, source),
            Attribute(TYPE, type),
            Attribute(COUNT, count.toString()))
    }

    /**
     * Same attribute layout as sendLPSectionUpdateCount, under a different action name.
     */
    fun sendLPSectionRealCount(source: String, type: String, count: Int) {
        tracker.sendAction("android_lp_section_real_count",
            Attribute(SOURCE, source),
            Attribute(TYPE, type),
            Attribute(COUNT, count.toString()))
    }

    /**
     * Attribute-carrying overload of the string-link action, with labels formatted exactly as in
     * the window-link overload.
     */
    fun sendGetScormWebLinkBtnAction(contentId: Int?, contentName: String?,
                                             parentId: Int?, parentName: String?) {
        val contentString = java.lang.String.format("[%d] %s", contentId, contentName)
        val parentString = java.lang.String.format("[%d] %s", parentId, parentName)

        tracker.sendAction("lj_scorm_string_link_btn",
            Attribute("content_name", contentString),
            Attribute("parent_object_name", parentString))
    }

    /**
     * Starts the timed event that checkpointMaterialsLoadEvent later reads under the same key.
     */
    fun startCategoriesLoadEvent() {
        timeLogger.startEvent(TIME_LEARNING_PROGRAMS)
    }

    /**
     * Only writes the elapsed milliseconds returned by checkPointEvent to Logcat; nothing is sent
     * to the analytics tracker.
     */
    fun checkpointMaterialsLoadEvent(source: String) {
        Log.d("TIME LOGGER", "Load materials from $source: ${timeLogger.checkPointEvent(TIME_LEARNING_PROGRAMS)} ms")
    }

    /**
     * Here parentId is a non-null Int, unlike the other start methods, so callers must supply it;
     * every start method just picks a content-type constant for sendContentAction.
     */
    fun sendVideoStartLearnEvent(contentId: Int?, contentName: String?,
                                 parentId: Int, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, VIDEO)
    }

    fun sendVideoStartLearnInteractionEvent(contentId: Int?, contentName: String?,
                                 parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, VIDEO_INTERACTION)
    }

    /**
     * contentName is non-null here, as in sendPdfStartEvent and sendUnsupportedMaterialClickEvent,
     * though the helper itself accepts null.
     */
    fun sendDocumentStartEvent(contentId: Int?, contentName: String, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, DOCUMENT)
    }

    fun sendPdfStartEvent(contentId: Int?, contentName: String, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, PDF)
    }

    fun sendLinkStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, LINK)
    }

    fun sendScormStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, SCORM)
    }

    fun sendHtmlStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, HTML)
    }

    fun sendTestStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, TEST)
    }

    fun sendLongreadStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, LONGREAD)
    }

    fun sendUnsupportedMaterialClickEvent(contentId: Int?, contentName: String, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, UNSUPPORTED)
    }

    /**
     * All content types go out under one action name and are told apart only by the content_type
     * attribute. For example, id 5, name "Quiz" and type TEST give content_name "[5] Quiz" and
     * content_type "lj_test".
     */
    private fun sendContentAction(contentId: Int?, contentName: String?,
                          parentId: Int?, parentName: String?, type: String) {
        val contentString = java.lang.String.format("[%d] %s", contentId, contentName)
        val parentString = java.lang.String.format("[%d] %s", parentId, parentName)

        tracker.sendAction("started_learning_content",
            Attribute("content_name", contentString),
            Attribute("parent_object_name", parentString),
            Attribute("content_type", type))
    }

    /**
     * The error text travels as the error_string attribute. The action name equals
     * ERROR_GET_DATA_COMPOUND_REPOSITORY in the companion but is written here as a literal, as is
     * the one in sendErrorLoadingPrograms.
     */
    fun sendErrorGetDataCompoundRepository(error: String) {
        tracker.sendAction("lj_error_get_data_compound_repository", Attribute(ERROR_STRING, error))
    }

    fun sendErrorLoadingPrograms(error: String) {
        tracker.sendAction("lj_send_error_loading_programs", Attribute(ERROR_STRING, error))
    }

    /**
     * Holds content_type values, attribute keys and the timer key. Because the companion is named
     * ContentType, the constants can be reached through the class name or through ContentType.
     */
    companion object ContentType {
        const val TEST = "lj_test"
        const val DOCUMENT = "lj_document"
        const val PDF = "lj_pdf"
        const val VIDEO = "lj_video"
        const val VIDEO_INTERACTION = "lj_video_interaction"
        const val LINK = "lj_link"
        const val HTML = "lj_html"
        const val UNSUPPORTED = "lj_unsupported"
        const val SCORM = "lj_scorm"
        const val LONGREAD = "lj_longread"
        /**
         * Attribute keys used by the two section-count events.
         */
        const val SOURCE = "lj_source"
        const val TYPE = "lj_type"
        const val COUNT = "lj_count"
        const val ERROR_STRING = "error_string"
        /**
         * Timer key shared by startCategoriesLoadEvent and checkpointMaterialsLoadEvent.
         */
        const val TIME_LEARNING_PROGRAMS = "lj"
        const val ERROR_LOADING_PROGRAMS = "lj_send_error_loading_programs"
        const val ERROR_GET_DATA_COMPOUND_REPOSITORY = "lj_error_get_data_compound_repository"
    }
}
