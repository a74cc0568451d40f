package com.elberex.keyvaluestore

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Plain string values kept across starts, by key.
 */
@Singleton
class KeyValueStore @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)
}
