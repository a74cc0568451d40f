/*
 * Builds display strings for discover: a localized "all" label and a duration text from
 * ElberexTimeHandler.
 */
package com.elberex.discover

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

class DiscoverStringProvider {

    private val context by lazy { BaseApp.getApplication().assembly.getInstance<Context>() }
    private val timeHandler by lazy { BaseApp.getApplication().assembly.getInstance<ElberexTimeHandler>() }

    /**
     * Seconds become Long milliseconds, so 90 gives 90000 without Int overflow.
     */
    fun getDurationString(
        seconds: Int
    ): String = timeHandler.getDuration(seconds * 1000L)

    fun getCategoryAllString(): String = context.getString(
        R.string.common_all_text
    )

}
