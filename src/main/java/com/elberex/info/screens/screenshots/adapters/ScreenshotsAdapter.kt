/*
 * Backs a list of screenshot rows with its own mutable list of beans, which the base ListAdapter
 * reads through getItem and getItemCount. set replaces the whole list. renameByPath and
 * removeByPath find the first bean whose path matches, change it in memory, and notify the list so
 * rows redraw. Each view holder receives the presenter, so clicks on a row go back to it.
 */
package com.elberex.info.screens.screenshots.adapters

import android.view.ViewGroup

import com.elberex.info.R
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.screens.screenshots.ScreenshotsPresenter
import com.elberex.info.screens.screenshots.holders.ScreenshotsViewHolder
import com.elberex.screens.android.screen.list.ListAdapter

class ScreenshotsAdapter(presenter: ScreenshotsPresenter) : ListAdapter<ScreenshotsPresenter, InfoScreenshotsBean, ScreenshotsViewHolder>(presenter) {

    private val mData: MutableList<InfoScreenshotsBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: ScreenshotsPresenter): ScreenshotsViewHolder {
        val view = inflateView(parent, R.layout.item_info_screenshot)
        return ScreenshotsViewHolder(view, presenter)
    }

    override fun getItem(position: Int): InfoScreenshotsBean = mData[position]


    override fun getItemCount(): Int = mData.size
    /**
     * Copies the given beans into the adapter's own list, dropping everything before, and redraws
     * every row; later changes to the caller's list object are not seen here.
     */
    fun set(data: List<InfoScreenshotsBean>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Only the first bean with this path is changed, and only in memory: nothing here renames the
     * file on disk. If no bean matches, nothing is changed and no row is notified.
     */
    fun renameByPath(path: String, newName: String) {
        var index = 0
        while (index < mData.size) {
            if (mData[index].path == path) {
                mData[index].screenName = newName

                // Keeps everything up to and including the last slash; if there is no slash,
                // lastIndexOf gives -1, so the prefix is empty.
                val pathWithoutName = path.substring(0, path.lastIndexOf("/") + 1)
                // Takes the dot and what follows it, from the last dot anywhere in the path.
                // Example: path "/pics/shot1.png" with newName "door" gives prefix "/pics/",
                // extension ".png" and new path "/pics/door.png".
                val oldExtension = path.substring(path.lastIndexOf("."))

                val newPath = "$pathWithoutName$newName$oldExtension"

                mData[index].path = newPath
                notifyItemChanged(index)
                return
            }
            index++
        }
    }

    /**
     * Removes at most one bean, the first match. notifyDataSetChanged runs even when nothing
     * matched.
     */
    fun removeByPath(path: String) {
        val iterator = mData.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().path == path) {
                iterator.remove()
                break
            }
        }
        notifyDataSetChanged()
    }

}
