package com.elberex.info.screens.favorite

import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsInteractor
import com.elberex.info.screens.materials.MaterialsPresenter
import javax.inject.Inject

/**
 * Reuses the materials screen with the favorites view (FavoritesView extends
 * MaterialsAndroidView).
 */
class FavoritesAndroidScreen @Inject constructor(
        presenter: MaterialsPresenter,
        view: FavoritesView,
        interactor: MaterialsInteractor
) :
        MaterialsAndroidScreen(presenter, view, interactor)
