/*
 * Singleton database provider named "info_module" whose only table is InfoCategory.
 */
package com.elberex.info.data

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.info.data.local.InfoCategory
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The "info_module" database.
 */
@Singleton
class InfoDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "info_module", null, 1) {

    /**
     * A fresh array is built on each read of this property.
     */
    override val tables: Array<Class<*>>
        get() = arrayOf(InfoCategory::class.java)
}
