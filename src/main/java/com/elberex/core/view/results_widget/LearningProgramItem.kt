/*
 * Holds one learning program entry: module, images, duration, points, status text and optional
 * deadline and end timestamps. Integer flag fields are read through boolean accessors that count
 * only the value 1 as true.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class LearningProgramItem(
    val id: Int,
    val moduleId: Int,
    val moduleName: String?,
    val name: String,
    val order: Int,
    var isNew: Int,
    val image: Image?,
    val imageWide: Image?,
    val duration: Int,
    val points: Int,
    val percent: Int,

    val status: String,
    val isRequired: Int,
    val isRating: Int,
    val isChecked: Int,

    val maxPoints: Int,

    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?
) {
    companion object {
        /**
         * Named values for status, which is a plain String, so nothing limits it to these.
         */
        const val STATUS_APPOINTED: String = "appointed"
        const val STATUS_IN_PROGRESS: String = "in_progress"
        const val STATUS_FAILURE: String = "fail"
        const val STATUS_COMPLETED: String = "completed"
        const val STATUS_CHECKING: String = "checking"
    }

    fun isRating(): Boolean {
        return isRating == 1
    }

    fun isRequired(): Boolean {
        return isRequired == 1
    }

    /**
     * isNew is a var, so this result follows later changes; for example 1 gives true, while 0 or 2
     * give false.
     */
    fun isNew(): Boolean {
        return isNew == 1
    }

    fun isChecked(): Boolean {
        return isChecked == 1
    }
}
