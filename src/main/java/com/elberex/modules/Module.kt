package com.elberex.modules

import com.elberex.core.parser.Deeplink

/**
 * A part of the app that a link or the drawer opens, known by its id and type.
 */
abstract class Module(val id: Int, val type: String) {

    abstract fun start(deeplink: Deeplink?)

    abstract fun back(): Boolean
}
