package com.elberex.modules

/**
 * What the app shows of a module outside it: its title and icon.
 */
abstract class ModuleDescription(val id: Int) {

    abstract val title: String

    abstract val icon: Int
}
