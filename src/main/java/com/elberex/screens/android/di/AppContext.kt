/*
 * Runtime-retained qualifier that tells apart injected values of one type.
 */
package com.elberex.screens.android.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppContext
