/*
 * Gson-mapped payloads for a material's results per employee, in two shapes. The first is a flat
 * list of employees, each with a required Progress holding optional test, interview and event
 * statistics. The second is a material paired with its users, whose progress and inner blocks are
 * all nullable. SerializedName maps snake_case JSON keys to camelCase fields. Each shape nests its
 * own statistic types, so same-named types such as Progress, Event and Test differ by their outer
 * class.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.synchronization.synchronizer.validation.Optional
import com.google.gson.annotations.SerializedName

class MaterialDetailsResponse : BaseElberexBean<List<MaterialDetailsEmployeeDto>, Any>() {
    /**
     * Gives an empty list instead of null when the bean has no success payload.
     */
    override fun getSuccess(): List<MaterialDetailsEmployeeDto> = super.getSuccess() ?: emptyList()
}

class MaterialDetailsEmployeeDto(
    val id: Int,
    val name: String,
    @Optional val image: Image?,
    val order: Int,
    val progress: Progress,
) {
    /**
     * percent, points and maxPoingts are declared non-null Ints; the three statistic blocks and
     * status are nullable and may be absent.
     */
    class Progress(
        @Optional @SerializedName("test_statistic") val testStatistic: TestStatistic?,
        @Optional @SerializedName("interview_statistic") val interviewStatistic: InterviewStatistic?,
        @Optional @SerializedName("event_status") val eventStatus: EventStatus?,
        val percent: Int,
        val points: Int,
        @SerializedName("max_points") val maxPoingts: Int,
        @Optional val status: String?,
    )

    /**
     * completeDate is an Int here, while UserDto.Test reads the same key as a Long.
     */
    class TestStatistic(
        @SerializedName("current_turn") val currentTurn: Int,
        @SerializedName("turns_count") val turnsCount: Int,
        @SerializedName("test_time") val testTime: Int,
        @SerializedName("complete_date") val completeDate: Int,
    )

    class InterviewStatistic(val questions: Int, @SerializedName("complete_date") val completeDate: Int)

    class EventStatus(@SerializedName("user_status") val userStatus: Int)
}

/**
 * A material with the team's results in it (the answer of the material's details).
 */
class MaterialWithUsersDto(val material: MaterialDto, val users: List<UserDto>)

/**
 * event, test and learningProgram are nullable, so each may be absent from the payload.
 */
class MaterialDto(
    val id: Int,
    val name: String,
    val type: String,
    val image: Image?,
    @SerializedName("image_wide") val imageWide: Image?,
    val event: Event?,
    val test: Test?,
    @SerializedName("learning_program") val learningProgram: LearningProgram?,
) {
    class Event(@SerializedName("start_date") val startDate: Long)

    class Test(
        val scores: Int,
        @SerializedName("time_limit") val timeLimit: Int,
        @SerializedName("turns_count") val turnsCount: Int,
    )

    /**
     * Unlike MaterialsMaterialDto.LearningProgram, deadlineForPassingAt is a required Long here.
     */
    class LearningProgram(
        @SerializedName("deadline_for_passing_at") val deadlineForPassingAt: Long,
        @SerializedName("deadline_for_passing_notice_for_time") val deadlineForPassingNoticeForTime: Long,
        @SerializedName("has_not_passed_users") val hasNotPassedUsers: Int,
    )
}

/**
 * The user's progress is nullable as a whole, so a user may come with no progress block at all.
 */
class UserDto(
    val id: Int,
    val name: String,
    val image: Image?,
    val order: Int,
    val progress: Progress?,
) {
    /**
     * All fields are nullable. percent is a Number, so it takes either an integer or a fractional
     * JSON value; readers convert it themselves.
     */
    class Progress(
        val status: String?,
        val interview: Interview?,
        val event: Event?,
        val test: Test?,
        val percent: Number?,
        @SerializedName("end_time") val endTime: Long?,
    )

    class Interview(@SerializedName("complete_date") val completeDate: Long, val questions: Int)

    class Event(@SerializedName("user_status") val userStatus: Int)

    /**
     * isChecked and isChecking are Ints rather than Booleans, so callers compare them to numbers.
     */
    class Test(
        @SerializedName("current_turn") val currentTurn: Int,
        @SerializedName("turns_count") val turnsCount: Int,
        @SerializedName("is_checked") val isChecked: Int,
        @SerializedName("is_checking") val isChecking: Int,
        @SerializedName("complete_date") val completeDate: Long,
        val percent: Int,
    )
}
