package com.elberex.myteam.screens.materials

import com.elberex.core.app.BaseApp

/**
 * The assembly's instance of T, looked up on first use.
 */
inline fun <reified T : Any> lazyInject(): Lazy<T> =
    lazy { BaseApp.getApplication().assembly.getInstance(T::class.java) }
