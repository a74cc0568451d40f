/*
 * Supplies localized UI strings from app resources through the string and quantityString helpers,
 * plus web links built from configuration. Context, configuration and time handling come from the
 * application assembly at construction. Properties are getters, so each read looks up the resource
 * or configuration again and picks up current values; lineBreak is the only stored text.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.quantityString
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string

class StringProvider {

    /**
     * Resolved once from the application assembly, so the assembly must be ready before this class
     * is created.
     */
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
    private val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val timeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    /**
     * Two newlines, appended after the minimal pass text so callers can place the next block
     * straight after it.
     */
    val lineBreak = "\n\n"

    /**
     * The plural helpers here pass the count twice, once to choose the plural form and once as the
     * format argument.
     */
    fun getResultsWidgetTitle(sumScores: Int): String {
        return quantityString(
            context,
            R.plurals.achievements_scores,
            sumScores,
            sumScores
        )
    }

    val textCertificateReceivedDate: String
        get() {
            return string(
                context,
                R.string.common_certificate_received_date_text
            )
        }

    val startText: String
        get() {
            return string(
                context,
                R.string.learn_course_start_button
            )
        }

    val againText: String
        get() {
            return string(
                context,
                R.string.learn_course_pass_again_button
            )
        }

    val detailsText: String
        get() {
            return string(
                context,
                R.string.common_details_final_test_button
            )
        }

    val registrationButtonName: String
        get() {
            return string(
                context,
                R.string.auth_registration_button
            )
        }

    val registrationButtonDescription: String
        get() {
            return string(
                context,
                R.string.auth_register_hint_text
            )
        }
    /**
     * Reads the same resource as enter.
     */
    val titleLoginText: String
        get() {
            return string(
                context,
                R.string.auth_screen_authorization_hint_text
            )
        }

    /**
     * The percent goes through a string template, so 80 is inserted as 80 and a null percent as
     * the text null; the result always ends with lineBreak.
     */
    fun getMinimalPassText(percent: Int?): String {
        return string(
            context,
            R.string.common_from_d_to_pass_text,
            "$percent"
        ) + lineBreak
    }

    fun getAttemptsCountText(attempts: Int): String {
        return quantityString(
            context,
            R.plurals.common_d_attempts_left_text,
            attempts,
            attempts
        )
    }

    val exitText: String
        get() {
            return string(
                context,
                R.string.common_exit_button
            )
        }

    fun getPointNumberText(points: Int): String {
        return quantityString(
            context,
            R.plurals.common_point_number_text,
            points,
            points
        )
    }

    fun getPercentText(percent: Int): String {
        return string(
            context,
            R.string.learn_final_test_details_popup_title,
            percent
        )
    }

    val testTitleText: String
        get() {
            return string(
                context,
                R.string.learn_final_test_chck_knwge_alert_title
            )
        }

    val checkYourKnowledge: String
        get() {
            return string(
                context,
                R.string.learn_final_test_chck_knwge_alert_text
            )
        }

    val webLink: String
        get() {
            val domain = configurationManager.getConfiguration().branding?.getDomain()

            return String.format(
                "%s://%s",
                string(context, R.string.config_web_scheme),
                domain ?: string(context, R.string.config_web_host)
            )
        }

    /**
     * Ignores branding and always uses the resource host with every asterisk removed, so a host
     * a*b becomes ab.
     */
    val contentWebLink: String
        get() {
            return String.format(
                "%s://%s",
                string(context, R.string.config_web_scheme),
                string(context, R.string.config_web_host).replace("*", "")
            )
        }

    val lastDateText: String
        get() {
            return string(
                context,
                R.string.common_last_contacted_text
            )
        }

    val enter: String
        get() {
            return string(
                context,
                R.string.auth_screen_authorization_hint_text
            )
        }

    val enterWithHelp: String
        get() {
            return string(
                context,
                R.string.auth_enter_using_colon_text
            )
        }

    val noAttemptsText: String
        get() {
            return string(
                context,
                R.string.common_no_attempts_left_text
            )
        }

    /**
     * Formatting is left entirely to the time handler, using this context.
     */
    fun getDateAndHourString(startDate: Long): String {
        return timeHandler.getDateWithTimeFirst(context, startDate)
    }

    val testTitle: String
        get() = context.getString(R.string.tests_test_tab)

    val interviewTitle: String
        get() = context.getString(R.string.tests_interview_tab)

    /**
     * The units always come in the order B, KB, MB, GB, at positions 0 to 3.
     */
    fun getSizeUnitList(): List<String> {
        return listOf(
            string(
                context,
                R.string.common_b_unit
            ),
            string(
                context,
                R.string.common_kb_unit
            ),
            string(
                context,
                R.string.common_mb_unit
            ),
            string(
                context,
                R.string.common_gb_unit
            )
        )
    }

    val notPassedDeadline: String
        get() {
            return string(
                context,
                R.string.common_not_passed_in_the_deadline_text
            )
        }

    val passedDeadline: String
        get() {
            return string(
                context,
                R.string.common_passed_in_the_deadline_text
            )
        }

    fun getPassByDeadline(date: String): String {
        return string(
            context,
            R.string.common_pass_by_date_text,
            date
        )
    }

    /**
     * count.toInt() only chooses the plural form, while the full Long is the format argument; a
     * value beyond Int range is truncated for plural choice only.
     */
    fun getCountDays(count: Long): String {
        return quantityString(
            context,
            R.plurals.common_d_days_text,
            count.toInt(),
            count
        )
    }

    fun getCountHours(count: Long): String {
        return quantityString(
            context,
            R.plurals.common_d_hours_text,
            count.toInt(),
            count
        )
    }

    /**
     * Uses the same plural resource as getMinutes, with the Long count handled as in getCountDays.
     */
    fun getCountMinutes(count: Long): String {
        return quantityString(
            context,
            R.plurals.common_seconds_number_text_who,
            count.toInt(),
            count
        )
    }

    fun getMinutes(time: Int): String {
        return quantityString(
            context,
            R.plurals.common_seconds_number_text_who,
            time,
            time
        )
    }

    /**
     * progress and fullSize are inserted in that order; getDownloadingWithQuality adds quality as
     * a third argument.
     */
    fun getDownloading(progress: String, fullSize: String): String {
        return string(
            context,
            R.string.common_download_progress_text,
            progress,
            fullSize
        )
    }

    fun getDownloadingWithQuality(progress: String, fullSize: String, quality: String): String {
        return string(
            context,
            R.string.common_download_progress_sd_hd_text,
            progress,
            fullSize,
            quality
        )
    }

    /**
     * Puts the count and a space before the plural text, so 3 gives 3, a space, and the plural
     * resource text for 3.
     */
    fun getSMaterials(count: Int): String {
        return "$count " + quantityString(
            context,
            R.plurals.common_materials_plural_text,
            count,
            count
        )
    }

    val required: String
        get() {
            return string(
                context,
                R.string.common_is_compulsory_text
            )
        }

    fun getNotEnoughMarksText(): String = context.getString(R.string.lj_not_enough_marks_text)

    /**
     * Only current chooses the plural form; current and max are both format arguments, in that
     * order.
     */
    fun getPointsFromPointsText(current: Int, max: Int): String {
        return quantityString(
            context,
            R.plurals.common_point_number_fraction_text,
            current,
            current,
            max
        )
    }
}
