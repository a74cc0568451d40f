package com.elberex.core.services.auth

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in user's token and company, kept across starts.
 */
@Singleton
class AuthStorage @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)

    var token: String?
        get() = preferences.getString(TOKEN, null)
        set(value) = preferences.edit().putString(TOKEN, value).apply()

    /**
     * A link to open once the user has signed in again.
     */
    var linkAfterSignIn: String?
        get() = preferences.getString(LINK_AFTER_SIGN_IN, null)
        set(value) = preferences.edit().putString(LINK_AFTER_SIGN_IN, value).apply()

    fun getCurrentCompanyId(): Int = preferences.getInt(CURRENT_COMPANY_ID, 0)

    fun setCurrentCompanyId(id: Int) {
        preferences.edit().putInt(CURRENT_COMPANY_ID, id).apply()
    }

    fun getOldCompanyId(): Int = preferences.getInt(OLD_COMPANY_ID, 0)

    fun setOldCompanyId(id: Int) {
        preferences.edit().putInt(OLD_COMPANY_ID, id).apply()
    }

    /**
     * Forgets the token; the company stays, as the one the user left.
     */
    fun clear() {
        setOldCompanyId(getCurrentCompanyId())
        token = null
    }

    private companion object {
        const val TOKEN = "token"
        const val CURRENT_COMPANY_ID = "current_company_id"
        const val OLD_COMPANY_ID = "old_company_id"
        const val LINK_AFTER_SIGN_IN = "link_after_sign_in"
    }
}
