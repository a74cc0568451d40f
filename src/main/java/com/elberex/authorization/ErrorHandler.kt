package com.elberex.authorization

import android.content.Context
import com.elberex.core.string
import javax.inject.Inject

/**
 * The text shown to the user for an app error code.
 */
class ErrorHandler @Inject constructor(private val context: Context) {

    fun getMessage(code: Int): String = context.string(R.string.auth_sign_in_failed_text, code)
}
