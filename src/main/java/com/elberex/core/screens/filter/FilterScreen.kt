/*
 * Lets the user edit a list's filters in place. The arguments carry the list's FilterController
 * itself, and each click changes its chosen values and redraws every filter from it. Applying only
 * goes back with FilterResultArguments, which carry no values, because the chosen values live in
 * the controller. Clear empties them at once, without waiting for apply.
 */
package com.elberex.core.screens.filter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Holds the controller by reference, so changes made on this screen are kept in it.
 */
class FilterArguments(val controller: FilterController<ComponentData>) : ScreenArguments

/**
 * Handed back to the list when the user applies the filter.
 */
class FilterResultArguments : ResultScreenArguments

/**
 * The filters of a list with their values to choose; "apply" goes back to the list, "clear"
 * takes back every chosen value.
 */
class FilterScreen @Inject constructor(
    presenter: FilterPresenter,
    view: FilterView,
    interactor: Interactor,
) : Screen<BaseRouter, FilterPresenter, FilterView, Interactor, FilterArguments>(presenter, view, interactor)

class FilterPresenter : Presenter<BaseRouter, FilterView, Interactor, FilterArguments>() {

    override fun viewCreated() {
        view.showFilters(arguments.controller)
    }

    fun onOptionClick(filterIndex: Int, value: String) {
        val controller = arguments.controller
        // The index is the filter's place in controller.filters, as showFilters passes it.
        controller.toggle(controller.filters[filterIndex], value)
        view.showFilters(controller)
    }

    fun onClearClick() {
        // Going back without applying keeps the cleared values too, because this changes the
        // shared controller.
        arguments.controller.arguments = listOf()
        view.showFilters(arguments.controller)
    }

    fun onApplyClick() {
        router.backWithResult(FilterResultArguments())
    }
}

class FilterView : AndroidView<FilterPresenter>() {

    private val container: LinearLayout by bind(R.id.filter_container)

    override fun getLayoutId(): Int = R.layout.screen_filter

    override fun getTitle(): String = context.getString(R.string.filter_title)

    override fun bindView(root: View) {
        root.findViewById<View>(R.id.filter_apply).setOnClickListener { presenter.onApplyClick() }
        root.findViewById<View>(R.id.filter_clear).setOnClickListener { presenter.onClearClick() }
    }

    fun showFilters(controller: FilterController<ComponentData>) {
        // Every redraw rebuilds all the views, so each checkbox's state always comes from the
        // controller.
        container.removeAllViews()
        controller.filters.forEachIndexed { index, filter ->
            container.addView(TextView(context).apply { setText(filter.title) })
            filter.options.forEach { option ->
                container.addView(CheckBox(context).apply {
                    setText(option.title)
                    isChecked = controller.isChosen(filter.key, option.value)
                    // The presenter toggles the value and redraws, so for a single-value filter
                    // this also unchecks its other value.
                    setOnClickListener { presenter.onOptionClick(index, option.value) }
                })
            }
        }
    }
}
