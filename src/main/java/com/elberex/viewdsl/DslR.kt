package com.elberex.viewdsl

import android.view.View

/**
 * Ids of the views that the builders make and their users look up.
 */
object DslR {

    object idLayout {
        val titleLayout = View.generateViewId()
        val clickableFrame = View.generateViewId()
        val commentFrame = View.generateViewId()
        val contentLayout = View.generateViewId()
    }

    object id {
        val status = View.generateViewId()
    }
}
