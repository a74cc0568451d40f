package com.elberex.screens.types.base.interactor

import com.elberex.core.app.BaseApp

/**
 * The screen's access to data. The plain class is injected where a screen needs no data.
 */
open class Interactor {

    inline fun <reified T : Any> inject(): Lazy<T> =
        lazy { BaseApp.getApplication().assembly.getInstance(T::class.java) }
}
