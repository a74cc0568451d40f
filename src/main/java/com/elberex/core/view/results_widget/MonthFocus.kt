package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * One item of the month's focus on the dashboard: a material, program, test or discover post the
 * user should take up, with the user's progress in it.
 */
class MonthFocus(
    @SerializedName("entity_id") val entityId: Int = 0,
    @SerializedName("entity_type") val entityType: String? = null,
    val name: String? = null,
    @SerializedName("is_required") val isRequired: Boolean = false,
    @SerializedName("is_new") val isNew: Boolean = false,
    @SerializedName("is_checked") val isChecked: Boolean = false,
    @SerializedName("progress_status") val progressStatus: String? = null,
    @SerializedName("deadline_for_passing_at") val deadlineForPassingAt: Long? = null,
    @SerializedName("deadline_for_passing_notice_for_time") val deadlineForPassingNoticeForTime: Long? = null,
    @SerializedName("end_time") val endTime: Long? = null,
    val percent: Int = 0,
    @SerializedName("module_id") val moduleId: Int = 0,
    @SerializedName("module_name") val moduleName: String? = null,
    @SerializedName("category_id") val categoryId: Int = 0,
    val liked: Boolean = false,
    val likes: Int = 0,
    val viewed: Boolean = false,
    val views: Int = 0,
    val image: Image? = null,
    @SerializedName("image_wide") val imageWide: Image? = null,
    val url: String? = null,
    @SerializedName("use_external_token") private val externalToken: Int? = null,
) {
    /**
     * True when the link is opened with the user's token of the outside service.
     */
    fun useExternalToken(): Boolean = externalToken == 1
}
