package com.elberex.core.providers

import androidx.annotation.DrawableRes
import com.elberex.core.R
import javax.inject.Singleton

/**
 * Icons of content types (the plural type names of the server, e.g. "tests"), drawn where a
 * content item has no image of its own.
 */
@Singleton
class ContentIconProvider {

    @DrawableRes
    fun getIcon(type: String): Int =
        when (type) {
            "tests" -> R.drawable.ic_material_test_bg_light
            "interviews" -> R.drawable.ic_material_survey_bg_light
            "events" -> R.drawable.ic_material_event
            "learning_programs" -> R.drawable.ic_content_learning_program
            else -> R.drawable.ic_material_stub_light
        }

    @DrawableRes
    fun getIconSecondary(type: String): Int =
        when (type) {
            "tests" -> R.drawable.ic_material_test_bg_secondary
            "interviews" -> R.drawable.ic_content_interview_secondary
            "learning_programs" -> R.drawable.ic_content_learning_program_secondary
            else -> R.drawable.ic_material_stub_white_without_bg
        }
}
