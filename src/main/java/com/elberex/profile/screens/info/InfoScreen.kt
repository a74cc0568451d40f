/*
 * Builds the profile info screen from widgets of titled rows. On view creation the presenter
 * refreshes the stored profile from the server when online, then reads the widgets from the
 * interactor, sorts them by order and hands them to the view. The view rebuilds its container with
 * one header per widget and one clickable text per KeyValue row. Clicks go back to the presenter,
 * which dials, opens mail or shows a group's path dialog according to the row's flag. An error
 * anywhere in that work ends in a connection error message.
 */
package com.elberex.profile.screens.info

import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.bind
import com.elberex.core.data.api.KeyValue
import com.elberex.core.services.Notifier
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.R
import com.elberex.profile.services.ProfileApiService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The user's profile: form answers, manager, contacts and groups, one block each.
 */
class InfoScreen @Inject constructor(
    presenter: InfoPresenter,
    view: InfoView,
    interactor: InfoInteractor,
) : Screen<ProfileAndroidRouter, InfoPresenter, InfoView, InfoInteractor, ScreenArguments>(presenter, view, interactor)

class InfoPresenter @Inject constructor(
    private val profileApi: ProfileApiService,
    private val networkStateProvider: NetworkStateProvider,
) : Presenter<ProfileAndroidRouter, InfoView, InfoInteractor, ScreenArguments>() {

    override fun viewCreated() {
        runCoroutine<List<Widget>> {
            execute {
                // Brings the stored form answers and manager up to date before they are read.
                if (networkStateProvider.isConnected()) profileApi.getUserProfile()
                // sortedBy is stable, so widgets with equal order keep the order the interactor
                // gave them.
                interactor.getDataWidgets().sortedBy { it.order }
            }
            onSuccess { widgets, _ -> view.showWidgets(widgets) }
            onError { view.showConnectionError() }
        }
    }

    /**
     * Phones are dialled, emails written to, a group shows its whole path.
     */
    fun onRowClick(row: KeyValue) {
        // Flags 1 and 6 dial, 2 and 5 open mail, and 7 shows a group; any other flag does nothing.
        // For example, flag 6 with value 123 opens tel:123.
        when (row.flag) {
            1, 6 -> view.openLink("tel:" + row.value)
            2, 5 -> view.openLink("mailto:" + row.value)
            // A group row needs a tag; a row without one is ignored. The two parts of the pair
            // from getGroupPath are joined into the dialog text.
            7 -> row.tag?.let { val (path, last) = interactor.getGroupPath(it); view.showGroupPath(path + last) }
        }
    }

    fun onSettingsClick() {
        router.startProfileSettingsScreen()
    }
}

class InfoView : AndroidView<InfoPresenter>() {

    private val container: LinearLayout by bind(R.id.profile_info_container)

    override fun getLayoutId(): Int = R.layout.screen_profile_info

    override fun getTitle(): String = context.getString(R.string.profile_info_title_text)

    override fun getMenuResourceId(): Int = R.menu.menu_profile_info

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        // Returns false for other items, so the base view can still handle them.
        if (item.itemId != R.id.profile_settings) return false
        presenter.onSettingsClick()
        return true
    }

    fun showWidgets(widgets: List<Widget>) {
        // Cleared first, so a repeated call replaces the rows rather than appending to them.
        container.removeAllViews()
        widgets.forEach { widget ->
            container.addView(TextView(context).apply {
                text = widget.title
                setTextColor(context.getColor(R.color.secondary))
                // setPadding takes pixels, so this spacing looks different across screen
                // densities.
                setPadding(0, 24, 0, 8)
            })
            // Only KeyValue items become rows; items of other types in the widget are skipped.
            widget.data.items.filterIsInstance<KeyValue>().forEach { row ->
                container.addView(TextView(context).apply {
                    // Null or empty parts are dropped: both parts give "key: value", a single part
                    // shows alone, and no parts give an empty text.
                    text = listOfNotNull(row.key?.takeIf { it.isNotEmpty() }, row.value?.takeIf { it.isNotEmpty() }).joinToString(": ")
                    tag = row
                    setOnClickListener { presenter.onRowClick(row) }
                })
            }
        }
    }

    fun openLink(link: String) {
        // Hands the tel: or mailto: link to whichever app handles ACTION_VIEW for it.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    fun showGroupPath(path: String) {
        AlertDialog.Builder(context).setMessage(path).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
