/*
 * Describes the Discover module with a localized default title and a drawer icon, fetching Context
 * from the assembly only on the first title lookup.
 */
package com.elberex.discover

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class DiscoverModuleDescription(id: Int) : ElberexModuleDescription(id) {

    private val context by lazy { BaseApp.getApplication().assembly.getInstance<Context>() }

    override fun getDefaultTitle(): String = context.getString(
        R.string.discover_screen_title_text
    )

    override fun getDrawable(): Int = R.drawable.ic_drawer_videochannel

}
