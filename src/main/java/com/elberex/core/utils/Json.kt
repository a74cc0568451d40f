package com.elberex.core.utils

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Builds a JSON object: `json { "key" to value }`. A value may be null, a map, a list or any
 * object Gson can write.
 */
fun json(build: JsonObjectBuilder.() -> Unit): JsonObject = JsonObjectBuilder().apply(build).jsonObject

class JsonObjectBuilder {

    val jsonObject = JsonObject()

    infix fun String.to(value: Any?) {
        jsonObject.add(this, gson.toJsonTree(value))
    }

    @JvmName("put")
    fun to(key: String, value: Any?) = key to value

    private companion object {
        val gson = Gson()
    }
}
