package com.elberex.core.screens.biometric

import android.app.Activity
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.elberex.core.R
import javax.inject.Inject
import javax.inject.Singleton

/**
 * True when the device can recognise the user by biometrics.
 */
fun isBiometricAvailable(context: Context): Boolean =
    BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS

/**
 * Asks the user to confirm themselves by biometrics; the callback gets whether it succeeded, on
 * the main thread.
 */
fun requestBiometric(activity: Activity, callback: (Boolean) -> Unit) {
    val prompt = BiometricPrompt(activity, activity.mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: Any?) = callback(true)

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = callback(false)
    })
    prompt.authenticate(
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometric_prompt_title))
            .setNegativeButtonText(activity.getString(android.R.string.cancel))
            .build()
    )
}

/**
 * Whether the user signs in by biometrics, kept across starts.
 */
@Singleton
class BiometricSettings @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("biometric_settings", Context.MODE_PRIVATE)

    var isEnabled: Boolean
        get() = preferences.getBoolean("enabled", false)
        set(value) = preferences.edit().putBoolean("enabled", value).apply()
}
