package com.elberex.screens.android.view

import androidx.appcompat.app.ActionBar
import javax.inject.Singleton

/**
 * Holds the current activity's action bar for the screens that change it.
 */
@Singleton
class ToolbarController {

    var actionBar: ActionBar? = null
        private set

    fun setActionBar(actionBar: ActionBar?) {
        this.actionBar = actionBar
    }
}
