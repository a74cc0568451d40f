package com.elberex.core.services.geolocation

import android.content.Context
import android.provider.Settings

import com.elberex.core.app.BaseApp

class FakeLocationChecker {

    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * True when mock locations are allowed in the device settings.
     */
    @Suppress("DEPRECATION")
    fun isFromMockProvider(): Boolean =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ALLOW_MOCK_LOCATION) == "1"
}
