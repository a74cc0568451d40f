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

    /**
     * The back icon of the action bar shows as a cross ("close").
     */
    fun setBackIconToClose() {
        actionBar?.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel)
    }
}
