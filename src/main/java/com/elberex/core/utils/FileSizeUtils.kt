package com.elberex.core.utils

import com.elberex.core.providers.StringProvider
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.min
import kotlin.math.pow

object FileSizeUtils {

    /**
     * The size in the largest unit it reaches, e.g. 1536 bytes give "1.5 KB" (units from
     * StringProvider, up to gigabytes).
     */
    fun readableFileSize(size: Long): String {
        val units = StringProvider().getSizeUnitList()
        if (size <= 0) return "0 " + units[0]
        val group = min((log10(size.toDouble()) / log10(1024.0)).toInt(), units.lastIndex)
        return DecimalFormat("#,##0.#").format(size / 1024.0.pow(group)) + " " + units[group]
    }

    /**
     * The size as storage makers give it, in steps of 1000, e.g. 1500000 bytes give "1.5 MB" with
     * the given units (bytes first).
     */
    fun readableFileSizeAdvertised(size: Long, units: List<String>): String {
        if (size <= 0) return "0 " + units[0]
        val group = min((log10(size.toDouble()) / 3).toInt(), units.lastIndex)
        return DecimalFormat("#,##0.#").format(size / 1000.0.pow(group)) + " " + units[group]
    }
}
