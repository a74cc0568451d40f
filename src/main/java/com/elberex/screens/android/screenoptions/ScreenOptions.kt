package com.elberex.screens.android.screenoptions

/**
 * Options that the activity applies while the annotated screen is shown.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ScreenOptions(
    val hasActionBar: OptionValue = OptionValue.DEFAULT,
    val forcePortrait: OptionValue = OptionValue.DEFAULT,
    val keepScreenOn: OptionValue = OptionValue.DEFAULT,
    val lockNavigationDrawer: OptionValue = OptionValue.DEFAULT
)
