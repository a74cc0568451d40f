/*
 * Gson-mapped entry of the team's materials list. Only id, moduleId and order are declared
 * non-null; every other field, including both nested blocks, may be absent.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.Optional
import com.google.gson.annotations.SerializedName

/**
 * A material given to the team, with how many of the team passed, failed or have not started it.
 */
class MaterialsMaterialDto(
    val id: Int,
    @Optional val type: String?,
    @Optional val name: String?,
    @SerializedName("module_id") val moduleId: Int,
    @Optional @SerializedName("module_name") val moduleName: String?,
    @Optional val image: Image?,
    @Optional @SerializedName("image_wide") val imageWide: Image?,
    val order: Int,
    @Optional val progress: Progress?,
    @Optional @SerializedName("learning_program") val learningProgram: LearningProgram?,
) {
    /**
     * Three counts of team members, all declared non-null Ints.
     */
    class Progress(
        val success: Int,
        val fail: Int,
        @SerializedName("not_started") val notStarted: Int,
    )

    /**
     * Here only deadlineForPassingAt is nullable; in MaterialDto.LearningProgram it is a required
     * Long.
     */
    class LearningProgram(
        @Optional @SerializedName("deadline_for_passing_at") val deadlineForPassingAt: Long?,
        @SerializedName("deadline_for_passing_notice_for_time") val deadlineForPassingNoticeForTime: Long,
        @SerializedName("has_not_passed_users") val hasNotPassedUsers: Int,
    )
}
