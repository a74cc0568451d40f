/*
 * Every getter resolves its colour resource again on each call through the context, so nothing is
 * cached. Each returns an ARGB colour value, not a resource id.
 */
package com.elberex.core.providers

import android.content.Context
import androidx.annotation.ColorInt
import com.elberex.core.R
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's status colours, resolved from the resources.
 */
@Singleton
class ColorProvider @Inject constructor(private val context: Context) {

    @ColorInt
    fun getWrongColor(): Int = context.getColor(R.color.wrong)

    @ColorInt
    fun getNotStartedColor(): Int = context.getColor(R.color.notStarted)

    @ColorInt
    fun getAppointedColor(): Int = context.getColor(R.color.appointed)

    @ColorInt
    fun getCorrectColor(): Int = context.getColor(R.color.correct)

    @ColorInt
    fun getMediumEmphasisColor(): Int = context.getColor(R.color.mediumEmphasis)
}
