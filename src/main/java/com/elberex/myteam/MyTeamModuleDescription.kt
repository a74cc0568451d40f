/*
 * Gives the drawer the team module's default title and icon. The title needs a Context, which is
 * fetched lazily from the application's assembly on first use.
 */
package com.elberex.myteam

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class MyTeamModuleDescription(id: Int) : ElberexModuleDescription(id) {

    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String = context.getString(R.string.myteam_section_name_label)

    override fun getDrawable(): Int = R.drawable.ic_drawer_team
}
