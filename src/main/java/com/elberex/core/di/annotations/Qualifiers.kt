/*
 * Runtime-retained qualifiers that let the injector tell apart bindings of the same type, such as
 * the base URL String. Runtime retention lets the injector read them by reflection.
 */
package com.elberex.core.di.annotations

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppVersion

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BaseUrl

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IsAppFromMarket

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IsTablet

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IsUnitedBuild

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class TestStrictMode
