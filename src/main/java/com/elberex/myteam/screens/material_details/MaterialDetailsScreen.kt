/*
 * Shows one material's results for a manager's team. When the view is created, the presenter asks
 * the interactor for rows. The interactor loads the material with its users, converts them, and
 * flattens the converter's status sections into one list. The view hands that list to an adapter
 * whose single holder type shows a title and an optional description. On failure, the view shows a
 * connection-error notice instead.
 */
package com.elberex.myteam.screens.material_details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.Notifier
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The values the details request needs: contentId and contentType pick the material, and managerId
 * picks the team.
 */
class MaterialDetailsArguments(val contentId: Int, val contentType: String, val managerId: Int) : ScreenArguments

/**
 * A material given to the team: its summary, then the team by result (not started, failed,
 * passed), each section with its people.
 */
class MaterialDetailsScreen @Inject constructor(
    presenter: MaterialDetailsPresenter,
    view: MaterialDetailsView,
    interactor: MaterialDetailsInteractor,
) : Screen<MyTeamAndroidRouter, MaterialDetailsPresenter, MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArguments>(
    presenter,
    view,
    interactor,
)

class MaterialDetailsInteractor @Inject constructor(
    private val apiService: MyTeamApiService,
    private val converter: MyTeamConverter,
) : Interactor() {

    /**
     * The summary row, then per section its title row followed by its people.
     */
    suspend fun getRows(arguments: MaterialDetailsArguments): List<ComponentData> {
        // One request returns both the material and its users.
        val details = apiService.getMaterialDetails(arguments.contentId, arguments.contentType, arguments.managerId)
        // Each user is converted together with the material, so a person's row can depend on the
        // material's data.
        val users = details.users.map { converter.mapMaterialUser(details.material, it) }
        // The summary row is built from the raw users rather than the converted ones, and it
        // always comes first.
        val rows = mutableListOf(converter.mapMaterial(details.material, details.users))
        // Each section row is followed by the people it holds, read from its ItemComponent. A
        // section without an ItemComponent or list adds only its title row. For example, sections
        // [not started: 2, passed: 1] give: summary, title, 2 people, title, 1 person.
        converter.splitByStatus(users).forEach { section ->
            rows.add(section)
            rows.addAll(section.get<ItemComponent>()?.get<List<ComponentData>>() ?: emptyList())
        }
        return rows
    }
}

class MaterialDetailsPresenter : Presenter<MyTeamAndroidRouter, MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArguments>() {

    /**
     * Loading starts once the view exists, so setItems and the error notice can reach it. A
     * success replaces the whole list.
     */
    override fun viewCreated() {
        runCoroutine<List<ComponentData>> {
            execute { interactor.getRows(arguments) }
            onSuccess { rows, _ -> view.setItems(rows) }
            onError { view.showConnectionError() }
        }
    }
}

class MaterialDetailsView : AndroidListView<MaterialDetailsPresenter, MaterialDetailsAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_myteam_material_details

    override fun getTitle(): String = context.getString(R.string.myteam_material_details_title_text)

    override fun createAdapter() = MaterialDetailsAdapter()

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}

/**
 * Every row, whether summary, section title or person, uses the same member layout and holder,
 * whatever view type is asked for.
 */
class MaterialDetailsAdapter : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        MemberHolder(inflateView(parent, R.layout.item_myteam_member))
}

/**
 * A row's title and, when it has one, its description.
 */
class MemberHolder(view: View) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.myteam_member_title)
    private val description: TextView = view.findViewById(R.id.myteam_member_description)

    /**
     * The description is hidden when null or empty, so a title-only row takes no extra space.
     * Visibility is set on every bind, so a recycled holder never keeps an earlier state.
     */
    override fun refreshState(actualData: ComponentData) {
        title.text = actualData.get<TitleComponent>()?.title
        val text = actualData.get<DescriptionComponent>()?.description
        description.text = text
        description.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
