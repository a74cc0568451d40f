package com.elberex.core.providers

import android.content.Context
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.data.Component
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.services.time.TimeHandler
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The deadline state of something to pass: times are in seconds, 0 means "not yet" for the end
 * time.
 */
@Singleton
class DeadlineProvider @Inject constructor(
    private val context: Context,
    private val timeHandler: TimeHandler,
) {

    /**
     * "passed_by_deadline" when it ended by the deadline, "not_passed_in_deadline" when it ended
     * after it or the deadline is over, "need_pass_with_attention" within the notice time before
     * the deadline, else "in_deadline".
     */
    fun getStatus(deadline: Long, warning: Long, endTime: Long): String {
        val now = timeHandler.time
        return when {
            endTime > 0 && endTime <= deadline -> PASSED_BY_DEADLINE
            endTime > deadline || now > deadline -> NOT_PASSED_IN_DEADLINE
            now >= deadline - warning -> NEED_PASS_WITH_ATTENTION
            else -> IN_DEADLINE
        }
    }

    /**
     * The status with its text: as a badge, or coloured by [colorSelector] when one is given.
     */
    fun getComponent(
        deadline: Long,
        warning: Long,
        endTime: Long,
        statusesStyle: String? = null,
        colorSelector: ColorSelector? = null,
    ): Component {
        val status = getStatus(deadline, warning, endTime)
        val text = when (status) {
            PASSED_BY_DEADLINE -> context.getString(R.string.common_passed_in_the_deadline_text)
            NOT_PASSED_IN_DEADLINE -> context.getString(R.string.common_not_passed_in_the_deadline_text)
            else -> context.getString(
                R.string.common_pass_by_date_text,
                timeHandler.getFormattedDate(deadline),
            )
        }
        return if (colorSelector != null) {
            DeadlineColorComponent(status, text, colorSelector.getColor(status))
        } else {
            StatusWithTextComponent(StatusMaterial.NONE, status, text)
        }
    }

    companion object {
        const val PASSED_BY_DEADLINE = "passed_by_deadline"
        const val NOT_PASSED_IN_DEADLINE = "not_passed_in_deadline"
        const val NEED_PASS_WITH_ATTENTION = "need_pass_with_attention"
        const val IN_DEADLINE = "in_deadline"
    }
}

/**
 * A deadline status with its text in the status's colour.
 */
class DeadlineColorComponent(val deadlineStatus: String, val text: String, val color: Int) : Component
