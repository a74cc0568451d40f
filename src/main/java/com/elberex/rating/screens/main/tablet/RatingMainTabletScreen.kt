/*
 * Puts the rating list and a user's detalization side by side on a tablet. DualPaneScreen gets
 * both screen classes and their pane view ids from the overrides here: the rating list goes with
 * left_pane, the detalization with right_pane. The presenter and view add no behaviour of their
 * own beyond a layout and the module title, and the generic Interactor is used because this screen
 * loads nothing itself.
 */
package com.elberex.rating.screens.main.tablet

import com.elberex.core.getModuleTitle
import com.elberex.rating.R
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The rating on a tablet: the list on the left, the chosen user's detalization on the right.
 */
class RatingMainTabletScreen @Inject constructor(
    presenter: RatingMainTabletPresenter,
    view: RatingMainTabletView,
    interactor: Interactor
) : DualPaneScreen(presenter, view, interactor) {

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> = RatingAndroidScreen::class.java

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> = DetalizationScreen::class.java

    override fun getLeftPaneId(): Int = R.id.left_pane

    override fun getRightPaneId(): Int = R.id.right_pane
}

/**
 * No logic of its own; the panes' screens carry the work.
 */
class RatingMainTabletPresenter : Presenter<RatingAndroidRouter, RatingMainTabletView, Interactor, ScreenArguments>()

class RatingMainTabletView : AndroidView<RatingMainTabletPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_rating_main_tablet

    override fun getTitle(): String = getModuleTitle()
}
