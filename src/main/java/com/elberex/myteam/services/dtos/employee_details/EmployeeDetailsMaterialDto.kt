/*
 * Gson maps the server's snake_case JSON onto this class and its nested progress classes through
 * SerializedName. Fields marked Optional may be absent. Progress holds one nullable sub-object per
 * kind (final test, test, interview, event), next to a shared status, percent and end time.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.Optional
import com.google.gson.annotations.SerializedName

/**
 * A material of one employee with the employee's progress in it.
 */
class EmployeeDetailsMaterialDto(
    val id: Int,
    @Optional val name: String?,
    @Optional val type: String?,
    @Optional val image: Image?,
    @Optional @SerializedName("image_wide") val imageWide: Image?,
    val order: Int,
    @SerializedName("module_id") val moduleId: Int,
    @Optional @SerializedName("module_name") val moduleName: String?,
    @Optional @SerializedName("deadline_for_passing_at") val deadlineForPassingAt: Long?,
    @Optional @SerializedName("deadline_for_passing_notice_for_time") val deadlineForPassingNoticeForTime: Long?,
    @Optional val progress: Progress?,
) {
    /**
     * percent is typed Number, so both integer and fractional JSON values deserialise into it.
     */
    class Progress(
        @SerializedName("final_test_progress") val finalTestProgress: FinalTestProgress?,
        @SerializedName("test_progress") val testProgress: TestProgress?,
        @SerializedName("interview_progress") val interviewProgress: InterviewProgress?,
        @SerializedName("event_progress") val eventProgress: EventProgress?,
        val status: String?,
        val percent: Number?,
        @SerializedName("end_time") val endTime: Long?,
    )

    /**
     * Unlike TestProgress, the turn, percent and time fields here are nullable, while
     * complete_date is not.
     */
    class FinalTestProgress(
        @SerializedName("current_turn") val currentTurn: Int?,
        @SerializedName("turns_count") val turnsCount: Int?,
        val percent: Int?,
        @SerializedName("test_time") val testTime: Int?,
        @SerializedName("complete_date") val completeDate: Long,
    )

    /**
     * is_checked and is_checking arrive as ints rather than booleans.
     */
    class TestProgress(
        @SerializedName("current_turn") val currentTurn: Int,
        @SerializedName("turns_count") val turnsCount: Int,
        val percent: Int,
        @SerializedName("test_time") val testTime: Int,
        @SerializedName("complete_date") val completeDate: Long,
        @SerializedName("is_checked") val isChecked: Int,
        @SerializedName("is_checking") val isChecking: Int,
    )

    class InterviewProgress(val questions: Int, @SerializedName("complete_date") val completeDate: Long)

    /**
     * user_status is an int code. MyTeamStringProvider reads such a code as 1 for took part, 0 for
     * missed, and anything else as not marked.
     */
    class EventProgress(@SerializedName("user_status") val userStatus: Int)
}
