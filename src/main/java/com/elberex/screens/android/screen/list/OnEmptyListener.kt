/*
 * AndroidListView implements it to swap its list and empty view.
 */
package com.elberex.screens.android.screen.list

interface OnEmptyListener {
    fun onEmpty()
    fun onNotEmpty()
}
