/*
 * Shows the screenshot list along with the dialogs, toasts and search menu that act on it. Each
 * user action goes to ScreenshotsPresenter, and the results it sends back are applied to
 * ScreenshotsAdapter. The rename and remove dialogs call the presenter, which then calls back
 * removeByPath, renameByPath or one of the error methods. Expanding the search item switches the
 * view into search mode: an empty result shows a separate empty view, and query text is debounced
 * into presenter.setFilter. Collapsing the item leaves search mode again.
 */
package com.elberex.info.screens.screenshots

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.elberex.core.getModuleTitle
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.info.R
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.screens.screenshots.adapters.ScreenshotsAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * isTablet is used only to choose the title in getTitle.
 */
class ScreenshotsAndroidView @Inject constructor(
        @IsTablet private val isTablet: Boolean) : ElberexListView<ScreenshotsPresenter, ScreenshotsAdapter>() {

    /**
     * True while the search action view is expanded; it decides whether the empty and non-empty
     * states use the search empty view or the base class handling.
     */
    private var isSearch = false

    /**
     * Looked up on first use, so root must already be inflated by then.
     */
    private val searchEmptyView: View by lazy {
        root.findViewById<View>(R.id.empty_search)
    }

    override fun getLayoutId(): Int = R.layout.screen_screenshots

    override fun createAdapter(): ScreenshotsAdapter = ScreenshotsAdapter(presenter)

    /**
     * In search mode an empty result shows the search-specific empty view instead of the base
     * empty state.
     */
    override fun onEmpty() {
        if (isSearch)
            searchEmptyView.visibility = View.VISIBLE
        else
            super.onEmpty()
    }

    /**
     * Hides the search empty view again once a search has results.
     */
    override fun onNotEmpty() {
        if (isSearch)
            searchEmptyView.visibility = View.GONE
        else
            super.onNotEmpty()
    }

    fun setData(sourceData: List<InfoScreenshotsBean>) {
        adapter.set(sourceData)
    }

    fun showRenameDialog(path: String, name: String) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(context.getString(R.string.info_screenshot_rename_button))
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_screenshot_rename, root as ViewGroup, false)
        val text = view.findViewById<EditText>(R.id.screenshot_edit_name)
        // Prefills the current name and puts the cursor at its end; for example, the name "shot"
        // places the cursor at position 4.
        text.setText(name)
        text.setSelection(name.length)
        text.requestFocus()
        builder.setView(view)
        // The real listener is attached after show() because AlertDialog.getButton returns the
        // button only once the dialog is shown.
        builder.setPositiveButton(android.R.string.ok, null)
        builder.setNegativeButton(android.R.string.cancel, null)
        val dialog = builder.show()
        // The dialog stays open when the rename is rejected
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // Trimming removes leading and trailing spaces and control characters before the
            // presenter checks the length and renames the file.
            if (presenter.renameScreenshot(path, text.text.toString().trim { it <= ' ' }))
                dialog.dismiss()
        }
    }

    fun showRemoveDialog(path: String) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(context.getString(R.string.info_screen_confirm_delete_alert_text))
        // Only the confirm button triggers removal; the presenter then updates the list or reports
        // the failure itself.
        builder.setPositiveButton(R.string.info_screen_confirm_alert_delete_button) { _, _ -> presenter.removeScreenshot(path) }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    fun showToastErrorRename(isWrongName: Boolean, maxScreenShotName: Int) {
        // A true isWrongName means the name was too long, and the message includes the limit (for
        // example 17); false means the rename on disk failed.
        val text = if (isWrongName)
            context.getString(R.string.info_screenshot_name_exceeded_error_text, maxScreenShotName)
        else
            context.getString(R.string.info_screens_unable_rename_alert_text)
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun showToastErrorRemove() {
        Notifier.notify(root, R.string.info_screenshot_remove_error, Notifier.Length.LONG)
    }

    fun removeByPath(path: String) {
        adapter.removeByPath(path)
    }

    fun renameByPath(path: String, name: String) {
        adapter.renameByPath(path, name)
    }

    override fun getMenuResourceId(): Int = R.menu.info_search_menu

    override fun prepareMenu(menu: Menu) {
        val item = menu.findItem(R.id.action_search)
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // A new query subscription is created on every expand and handed to the screen's
                // disposables.
                val view = item.actionView as CustomSearchView
                view.onActionViewExpanded()
                setScrolableEnable(false)
                isSearch = true
                // Typing is debounced by 400 ms, so only the text present after a pause reaches
                // the presenter, delivered on the main thread.
                RxSearchView.queryTextChanges(view)
                        .debounce(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { disposable -> screen.addDisposable(disposable) }
                        .subscribe { charSequence -> presenter.setFilter(charSequence.toString()) }
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing leaves the presenter's filter as it is; only the search empty view
                // and scrolling are reset here.
                isSearch = false
                searchEmptyView.visibility = View.GONE
                setScrolableEnable(true)
                return true
            }
        })
        val view = item.actionView as CustomSearchView
        // Returning true consumes the close button, so SearchView does not run its default
        // clearing and collapsing.
        view.setOnCloseListener { true }
        // A remembered non-empty filter reopens search when the menu is rebuilt: expandActionView
        // triggers the expand listener above, and setQuery without submitting feeds the text back
        // through the debounced stream.
        val filter = presenter.getFilter()
        if (!StringUtils.isEmpty(filter)) {
            item.expandActionView()
            setScrolableEnable(false)
            view.setQuery(filter, false)
        }
    }

    /**
     * Tablets show the module title, while other devices show the catalog name string.
     */
    override fun getTitle(): String  = if (isTablet) this.getModuleTitle() else context.getString(R.string.info_screens_catalog_name_text)
}
