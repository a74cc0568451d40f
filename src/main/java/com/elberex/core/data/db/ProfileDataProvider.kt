package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.data.beans.ProfileDataBean
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The users' profile data, kept across starts, one per user id.
 */
@Singleton
class ProfileDataProvider @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("profile_data", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Null while nothing is stored for the user.
     */
    fun getObject(id: Int): ProfileDataBean? =
        preferences.getString(id.toString(), null)?.let { gson.fromJson(it, ProfileDataBean::class.java) }

    fun saveObject(id: Int, data: ProfileDataBean) {
        preferences.edit().putString(id.toString(), gson.toJson(data)).apply()
    }
}
