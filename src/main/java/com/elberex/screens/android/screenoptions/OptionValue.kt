/*
 * Both DISABLED and DEFAULT leave an option off in applyScreenOptions.
 */
package com.elberex.screens.android.screenoptions

enum class OptionValue { ENABLED, DISABLED, DEFAULT }
