/*
 * Stores one configuration as Gson JSON in its own preferences file and reads it back whole,
 * parsing it again, on each access.
 */
package com.elberex.core.services.configuration

import android.content.Context
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The last configuration the server gave, kept across starts.
 */
@Singleton
class ConfigurationProvider @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("configuration", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * An empty configuration while none is stored.
     */
    val lastConfiguration: ConfigurationBean
        get() = preferences.getString(KEY, null)?.let { gson.fromJson(it, ConfigurationBean::class.java) }
            ?: ConfigurationBean()

    /**
     * Replaces the stored configuration; apply() updates memory at once and writes to disk in the
     * background.
     */
    fun addObject(configuration: ConfigurationBean) {
        preferences.edit().putString(KEY, gson.toJson(configuration)).apply()
    }

    /**
     * True once any configuration is stored, even one with empty settings, unlike
     * lastConfiguration, which falls back to a default.
     */
    fun isNotEmpty(): Boolean = preferences.contains(KEY)

    fun deleteAll() {
        preferences.edit().remove(KEY).apply()
    }

    private companion object {
        const val KEY = "configuration"
    }
}
