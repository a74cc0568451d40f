/*
 * Describes the learning programs module by its default title text and the drawable resource id it
 * reports.
 */
package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.learning_programs.R

class LearnProgramsModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * Resolved on first use, so the assembly is not touched when the description is constructed.
     */
    private val context by lazy {
        BaseApp.application.assembly.getInstance(Context::class.java)
    }

    override fun getDefaultTitle(): String = context.getString(R.string.lj_learning_journeys_title_text)

    override fun getDrawable(): Int = R.drawable.ic_drawer_learning_programs
}
