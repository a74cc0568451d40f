/*
 * Binds the materials list's presenter, view and interactor into one screen, driven by the team
 * router and opened with MaterialScreenArguments.
 */
package com.elberex.myteam.screens.materials

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class MaterialsScreen @Inject constructor(
    presenter: MaterialsPresenter,
    view: MaterialsView,
    interactor: MaterialsInteractor,
) : Screen<MyTeamAndroidRouter, MaterialsPresenter, MaterialsView, MaterialsInteractor, MaterialScreenArguments>(
    presenter,
    view,
    interactor,
)
