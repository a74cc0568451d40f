/*
 * Describes a module for the module framework by giving a default title from a string resource and
 * a placeholder drawable as its icon.
 */
package com.elberex.results.support_services

import android.content.Context
import androidx.annotation.DrawableRes
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.results.R

class KpiModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * Resolved from the app assembly only when the title is first requested, not when the object
     * is built.
     */
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String = context.getString(R.string.myresults_kpi_subsection_title)

    @DrawableRes
    override fun getDrawable(): Int = R.drawable.ic_icon_placeholder
}
