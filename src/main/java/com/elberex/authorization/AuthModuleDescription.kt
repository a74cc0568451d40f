/*
 * Describes the sign-in module to the module system: its default title comes from the app's string
 * resources, and its icon is a placeholder drawable.
 */
package com.elberex.authorization

import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription

/**
 * The sign-in module, which the app starts with.
 */
class AuthModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDefaultTitle(): String =
        BaseApp.getApplication().getString(R.string.auth_sign_in_title_text)

    override fun getDrawable(): Int = R.drawable.ic_icon_placeholder
}
