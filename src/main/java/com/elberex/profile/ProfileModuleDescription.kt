/*
 * Describes the profile module to the module system: a string resource as its title, read through
 * a Context looked up lazily on first use, and a drawable as its icon.
 */
package com.elberex.profile

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class ProfileModuleDescription(id: Int) : ElberexModuleDescription(id) {

    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String = context.getString(R.string.profile_section_name_label)

    override fun getDrawable(): Int = R.drawable.ic_drawer_dashboard
}
