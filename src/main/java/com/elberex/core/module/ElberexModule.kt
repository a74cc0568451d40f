package com.elberex.core.module

import android.view.View
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.ScreenModule

/**
 * A module of this app; its view in the container activity is kept while it is started.
 */
class ElberexModule<R : BaseRouter, D : ElberexModuleDescription>(
    router: R,
    description: D,
    type: String
) : ScreenModule<R, D>(router, description, type) {

    var moduleViewContainer: View? = null
}
