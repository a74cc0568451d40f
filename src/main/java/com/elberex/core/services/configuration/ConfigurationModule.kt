/*
 * Holds a company module as the app keeps it, built from the server's Dto. Dto is the shape Gson
 * reads, with its snake_case keys mapped; the module copies every field and lets title,
 * availability, order, icon and link change afterwards.
 */
package com.elberex.core.services.configuration

import com.google.gson.annotations.SerializedName

/**
 * A module as the company's configuration gives it.
 */
class ConfigurationModule(
    val id: Int,
    val type: String,
    var title: String?,
    var isAvailable: Boolean,
    var order: Int,
    val defaultSettings: HashMap<String, Any?>?,
    var icon: String?,
    var link: String?
) {
    constructor(dto: Dto) : this(
        dto.id, dto.type, dto.title, dto.isAvailable, dto.order, dto.defaultSettings, dto.icon, dto.link
    )

    class Dto(
        val id: Int,
        val type: String,
        val title: String?,
        @SerializedName("is_available") val isAvailable: Boolean,
        val order: Int,
        @SerializedName("default_settings") val defaultSettings: HashMap<String, Any?>?,
        val icon: String?,
        val link: String?
    )
}
