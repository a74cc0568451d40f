package com.elberex.core.utils

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Builds a JSON object: `json { "key" to value }`. A value may be null, a map, a list or any
 * object Gson can write.
 */
fun json(build: JsonBuilder.() -> Unit): JsonObject = JsonBuilder().apply(build).jsonObject

class JsonBuilder {

    val jsonObject = JsonObject()

    infix fun String.to(value: Any?) {
        jsonObject.add(this, gson.toJsonTree(value))
    }

    private companion object {
        val gson = Gson()
    }
}
