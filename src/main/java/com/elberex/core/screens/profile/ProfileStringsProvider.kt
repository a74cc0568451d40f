/*
 * Fetches the Context from the application assembly at construction and returns the localized
 * titles for the attestation and favorites widgets.
 */
package com.elberex.core.screens.profile

import android.content.Context

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.string

class ProfileStringsProvider {

    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    fun getAttestationWidgetTitle() = context.string(R.string.dashboard_tests_text)

    fun getFavoritesWidgetTitle() = context.string(R.string.common_favorites_text)
}
