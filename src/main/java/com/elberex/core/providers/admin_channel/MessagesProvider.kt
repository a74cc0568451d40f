/*
 * Keeps the admin channel's push messages as one JSON list under a single key of private
 * preferences, and each read parses the whole list again. A message whose id is already stored
 * replaces the old one and moves to the end.
 */
package com.elberex.core.providers.admin_channel

import android.content.Context
import com.elberex.core.data.message.MessageBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The admin channel's messages that came by push, kept on the device by id; they count as unread.
 */
@Singleton
class MessagesProvider @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("admin_channel", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val type = object : TypeToken<List<MessageBean>>() {}.type

    val list: List<MessageBean>
        get() = preferences.getString(KEY, null)?.let { gson.fromJson<List<MessageBean>>(it, type) } ?: emptyList()

    /**
     * Every stored message counts, since nothing here removes one or marks it read.
     */
    val unreadCount: Int
        get() = list.size

    fun addObject(message: MessageBean) {
        val messages = list.filter { it.id != message.id } + message
        preferences.edit().putString(KEY, gson.toJson(messages)).apply()
    }

    private companion object {
        const val KEY = "messages"
    }
}
