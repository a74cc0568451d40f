/*
 * Keeps the loaded screenshot list and the current search filter, and handles the view's rename,
 * remove and search actions. Data comes from the interactor through loadData, and every setFilter
 * call pushes a freshly filtered list to the view. showed and hided bracket visibility: while the
 * screen is hidden, the remembered filter is frozen so that showed can restore it.
 */
package com.elberex.info.screens.screenshots

import com.elberex.core.utils.SearchHelper
import com.elberex.core.utils.StringUtils
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class ScreenshotsPresenter @Inject constructor(private val mSearchHelper: SearchHelper) : ListPresenter<InfoAndroidRouter, ScreenshotsAndroidView, ScreenshotsInteractor, ScreenArguments>(){
    /**
     * True while the screen is hidden; it stops setFilter from overwriting lastFilter.
     */
    private var mLockFilterChanges: Boolean = false
    private var mSourceData = emptyList<InfoScreenshotsBean>()

    /**
     * Reloads from disk each time the screen appears and reapplies the remembered filter, or an
     * empty one if none was kept.
     */
    override fun showed() {
        mLockFilterChanges = false
        loadData()
        setFilter(lastFilter?:"")
    }

    override fun hided() {
        mLockFilterChanges = true
    }

    init {
        // Case is ignored for every filter this presenter applies.
        mSearchHelper.setFilteringIgnoreCase(true)
    }

    fun showImage(path: String) {
        router.startImageScreen(path)
    }

    fun renameImage(path: String) {
        // Takes the text between the last slash and the last dot, so "/dir/shot.png" gives "shot".
        val name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
        view.showRenameDialog(path, name)
    }

    fun removeImage(path: String) {
        view.showRemoveDialog(path)
    }

    fun renameScreenshot(path: String, newName: String): Boolean {
        // The limit is checked before touching the disk: an 18-character name is refused with the
        // length message, and returning false keeps the dialog open.
        if (!StringUtils.isEmpty(newName) && newName.length > MAX_SCREENSHOT_NAME_LENGTH) {
            view.showToastErrorRename(true, MAX_SCREENSHOT_NAME_LENGTH)
            return false
        }
        val result = interactor.renameFile(path, newName)
        if (result) {
            // On success the adapter row is updated in place, and mSourceData is reloaded so that
            // later filtering sees the new name.
            view.renameByPath(path, newName)
            loadData()
        } else {
            view.showToastErrorRename(false, MAX_SCREENSHOT_NAME_LENGTH)
        }
        return result
    }

    fun removeScreenshot(path: String) {
        // A successful delete removes the row and reloads the source list; a failure leaves both
        // unchanged and shows a notice.
        if (interactor.removeFile(path)) {
            view.removeByPath(path)
            loadData()
        } else {
            view.showToastErrorRemove()
        }
    }

    private var lastFilter: String? = null
    fun setFilter(newText: String) {
        if (!mLockFilterChanges) {
            lastFilter = newText
        }
        // The view always receives the filtered list, even while hidden; only remembering the text
        // depends on the lock.
        view.setData(filter(newText))
    }

    fun getFilter(): String?{
        return lastFilter
    }

    private fun loadData() {
        mSourceData = interactor.screenshotsList
    }

    private fun filter(filter: String): List<InfoScreenshotsBean> {
        // Fewer than three characters shows everything: "ab" returns mSourceData as loaded, while
        // "abc" goes through the case-insensitive search and is then sorted.
        if (filter.length < 3) {
            return mSourceData
        }
        val data = mSearchHelper.filterByOneString(mSourceData, filter)
        data.sort()
        return data
    }

    companion object {
        private const val MAX_SCREENSHOT_NAME_LENGTH = 17
    }

}
