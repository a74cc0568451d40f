/*
 * Adapts the materials view for favorites by changing the empty-state layout, the title, the menu
 * and the swipe setting. When the menu is prepared, the search field is expanded before the base
 * class prepares the menu.
 */
package com.elberex.info.screens.favorite

import android.view.Menu
import com.elberex.core.getModuleTitle
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.CustomSearchView
import com.elberex.info.R
import com.elberex.info.screens.materials.MaterialsAndroidView
import javax.inject.Inject

class FavoritesView @Inject constructor(
        @IsTablet isTablet: Boolean,
        configurationManager: ConfigurationManager
) :
        MaterialsAndroidView(isTablet, configurationManager) {

        override fun getEmptyViewLayoutId(): Int =
                R.layout.favorite_placeholder

        override fun getTitle(): String
        {
                // Tablets show the module title, while phones show the favorites catalog string.
                return if(isTablet)
                        getModuleTitle()
                else
                        context.getString(R.string.info_favorite_catalog_name_text)
        }

        override fun getMenuResourceId() = R.menu.info_search_menu

        override fun isSwipeEnabled() = false

        /**
         * The cast expects action_search in info_search_menu to hold a CustomSearchView, and it
         * throws if the item or its view is of another kind.
         */
        override fun prepareMenu(menu: Menu) {
                (menu.findItem(R.id.action_search).actionView as CustomSearchView).onActionViewExpanded()
                super.prepareMenu(menu)
        }
}
