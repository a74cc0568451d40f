package com.elberex.profile.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.StringProvider

/**
 * The pages of the profile ("dashboard") module a link can open, by their link segment.
 */
enum class ProfilePage(val segment: String) {
    INFO("info"),
    SETTINGS("settings");

    companion object {
        fun bySegment(segment: String?): ProfilePage? = values().firstOrNull { it.segment == segment }
    }
}

class ProfileFormatterArguments(val id: Int, val page: ProfilePage)

/**
 * Builds the app's link into the profile module: `<portal>/<company>/dashboard/<id>/<page>`.
 */
class ProfileFormatter {

    fun format(arguments: ProfileFormatterArguments): String {
        val assembly = BaseApp.getApplication().assembly
        return assembly.getInstance(StringProvider::class.java).webLink +
            "/" + assembly.getInstance(CompanyIdProvider::class.java).get() +
            "/dashboard/" + arguments.id + "/" + arguments.page.segment
    }
}
