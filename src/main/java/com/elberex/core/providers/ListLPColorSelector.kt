package com.elberex.core.providers

import com.elberex.core.app.BaseApp

class ListLPColorSelector : ColorSelector {

    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    @Suppress("KDocUnresolvedReference")
    /**
     * @param statusDeadline
     * one of constants [not_passed_in_deadline] [need_pass_with_attention]
     */
    override fun getColor(statusDeadline: String): Int {
        // Any status other than the two listed, including unknown ones, gets the medium-emphasis
        // color.
        return when (statusDeadline) {
            "not_passed_in_deadline" -> colorProvider.getWrongColor()//not passed in deadline
            "need_pass_with_attention" -> colorProvider.getNotStartedColor()//need pass with attention
            else -> colorProvider.getMediumEmphasisColor()
        }
    }
}
