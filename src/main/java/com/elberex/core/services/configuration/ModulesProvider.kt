/*
 * Stores the module list as one JSON array in its own preferences file; every read, firstModule
 * included, parses the whole array anew.
 */
package com.elberex.core.services.configuration

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The company's modules, kept across starts in the server's order.
 */
@Singleton
class ModulesProvider @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("modules", Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * The TypeToken keeps the element type, so Gson builds modules rather than maps.
     */
    private val type = object : TypeToken<List<ConfigurationModule>>() {}.type

    val list: List<ConfigurationModule>
        get() = preferences.getString(KEY, null)?.let { gson.fromJson<List<ConfigurationModule>>(it, type) }
            ?: emptyList()

    val firstModule: ConfigurationModule?
        get() = list.firstOrNull()

    /**
     * Appends to what is stored: with [A, B] stored, adding [C] keeps [A, B, C]; call deleteAll
     * first to replace the list.
     */
    fun addList(modules: List<ConfigurationModule>) {
        preferences.edit().putString(KEY, gson.toJson(list + modules)).apply()
    }

    fun deleteAll() {
        preferences.edit().remove(KEY).apply()
    }

    private companion object {
        const val KEY = "modules"
    }
}
