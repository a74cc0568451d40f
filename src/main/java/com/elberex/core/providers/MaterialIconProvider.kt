/*
 * Maps a material type string to a drawable resource id in two styles: a light-background set in
 * getIconLight and a smaller secondary set in getIconSecondary. Both are plain lookups that return
 * a stub icon for any unknown type, so a new type needs an entry in each function that should show
 * it. In the light set, competency reuses the test icon, and event and task use icons without the
 * light-background variant.
 */
package com.elberex.core.providers

import androidx.annotation.DrawableRes
import com.elberex.core.R

@Suppress("MemberVisibilityCanBePrivate")
class MaterialIconProvider {
    /**
     * Возвращает иконку для медиа-ресурса [type]
     *
     * @param type тип медиа-ресурса
     */
    @DrawableRes
    fun getIconLight(type: String): Int =
        when (type) {
            "file" -> R.drawable.ic_material_file_bg_light
            "test" -> R.drawable.ic_material_test_bg_light
            "link" -> R.drawable.ic_material_link_bg_light
            "html" -> R.drawable.ic_material_html_bg_light
            "table" -> R.drawable.ic_material_table_bg_light
            "image" -> R.drawable.ic_material_image_bg_light
            "scorm" -> R.drawable.ic_material_scorm_bg_light
            "video" -> R.drawable.ic_material_video_bg_light
            "longread" -> R.drawable.ic_material_longread_bg_light
            "presentation" -> R.drawable.ic_material_presentation_bg_light
            "document" -> R.drawable.ic_material_document_bg_light
            "survey" -> R.drawable.ic_material_survey_bg_light
            "event" -> R.drawable.ic_material_event
            "task" -> R.drawable.ic_material_task
            "competency" -> R.drawable.ic_material_test_bg_light
            "certificate" -> R.drawable.ic_material_certificate_bg_light
            "unsupported" -> R.drawable.ic_material_unsupported_bg_light
            else -> R.drawable.ic_material_stub_light
        }

    /**
     * Возвращает иконку для медиа-ресурса [type]
     *
     * @param type тип медиа-ресурса
     */
    @DrawableRes
    fun getIconSecondary(type: String): Int {

        // This set covers fewer types than getIconLight and adds checking. For example, file gets
        // its own light icon but falls through here to the white stub without background.
        return when (type) {
            "test" -> R.drawable.ic_material_test_bg_secondary
            "link" -> R.drawable.ic_material_link_bg_secondary
            "html" -> R.drawable.ic_material_html_bg_secondary
            "scorm" -> R.drawable.ic_material_scorm_bg_secondary
            "video" -> R.drawable.ic_material_video_bg_secondary
            "document" -> R.drawable.ic_material_document_bg_secondary
            "checking" -> R.drawable.ic_stub_checking_material_component_bg_secondary
            else -> R.drawable.ic_material_stub_white_without_bg
        }

    }
}
