/*
 * Keeps the signed-in portals as one JSON list under a single key of private preferences, read
 * whole and written whole on each change. Adding replaces any portal with the same id, so ids stay
 * unique, and updating the last activity goes through adding.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.data.user.Domain
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The portals the user has signed in to, one per company id.
 */
@Singleton
class DomainProvider @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("domains", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val type = object : TypeToken<List<Domain>>() {}.type

    fun getList(): List<Domain> =
        preferences.getString(KEY, null)?.let { gson.fromJson<List<Domain>>(it, type) } ?: emptyList()

    fun addObject(domain: Domain) {
        // A portal already stored with this id is dropped first, so the new one ends up last in
        // the list.
        val domains = getList().filter { it.id != domain.id } + domain
        preferences.edit().putString(KEY, gson.toJson(domains)).apply()
    }

    fun deleteObject(id: Int) {
        preferences.edit().putString(KEY, gson.toJson(getList().filter { it.id != id })).apply()
    }

    fun updateLastActivity(id: Int, time: Long) {
        getList().find { it.id == id }?.let { addObject(Domain(it.id, it.domain, time)) }
    }

    private companion object {
        const val KEY = "domains"
    }
}
