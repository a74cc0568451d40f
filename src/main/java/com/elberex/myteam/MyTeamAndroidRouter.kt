/*
 * Navigation of the team module. start builds the root of the screen stack, and the two other
 * methods push the details and filter screens over it. Each method wraps its inputs in the target
 * screen's arguments class.
 */
package com.elberex.myteam

import com.elberex.core.data.ComponentData
import com.elberex.core.parser.Deeplink
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.filter.FilterArguments
import com.elberex.core.screens.filter.FilterScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsArguments
import com.elberex.myteam.screens.material_details.MaterialDetailsScreen
import com.elberex.myteam.screens.materials.MaterialScreenArguments
import com.elberex.myteam.screens.materials.MaterialsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The team module: the materials given to the manager's team, their filter and a material's
 * results person by person.
 */
class MyTeamAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * The deeplink is ignored. Whatever the link, the module opens on the materials list with a
     * null manager id, set as root through the screen buffer.
     */
    override fun start(deeplink: Deeplink?) {
        addScreenToBuffer { setRoot(MaterialsScreen::class.java, MaterialScreenArguments(null)) }
    }

    /**
     * managerId travels in MaterialDetailsArguments to the details request, where it becomes the
     * manager_id query.
     */
    fun startMaterialDetailsScreen(contentId: Int, contentType: String, managerId: Int) {
        forward(MaterialDetailsScreen::class.java, MaterialDetailsArguments(contentId, contentType, managerId))
    }

    /**
     * The controller is handed to the filter screen as is, so that screen works on the caller's
     * filter state.
     */
    fun startFilterScreen(filterController: FilterController<ComponentData>) {
        forward(FilterScreen::class.java, FilterArguments(filterController))
    }
}
