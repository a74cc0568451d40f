/*
 * Fetches T from the app's assembly on first read, not earlier.
 */
package com.elberex.core.di

import com.elberex.core.app.BaseApp

inline fun <reified T : Any> lazyInject(): Lazy<T> =
    lazy { BaseApp.getApplication().assembly.getInstance(T::class.java) }
