/*
 * Describes the rating module to the module system. Its title string comes lazily from the
 * application's Context, and it supplies a drawer icon resource.
 */
package com.elberex.rating

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

class RatingModuleDescription(id: Int) : ElberexModuleDescription(id) {

    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String = context.getString(R.string.achievements_section_name_label)

    override fun getDrawable(): Int = R.drawable.ic_drawer_rating
}
