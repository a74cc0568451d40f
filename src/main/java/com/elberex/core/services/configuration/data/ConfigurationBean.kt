package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.configuration.ConfigurationModule
import com.google.gson.annotations.SerializedName

/**
 * The company's configuration: its modules, portal and settings.
 */
class ConfigurationBean(
    val company: Company? = null,
    val settings: Map<String, String> = emptyMap(),
    val support: Support? = null
) {
    var modules: List<ConfigurationModule> = emptyList()
    var branding: Branding? = null

    /**
     * True when the company offers more than one way to sign in.
     */
    val isFewAuth: Boolean
        get() = settings["is_few_auth"] == "true"

    /**
     * True when learning programs load whole at start; otherwise only their statistics are sent.
     */
    val isSyncProgramsOnSplash: Boolean
        get() = settings["is_sync_programs_on_splash"] == "true"

    /**
     * The company's logo for the screens without an action bar.
     */
    val logo: Image?
        get() = settings["logo"]?.let { Image(it) }

    constructor(dto: ConfigurationDto) : this(dto.company, dto.settings.orEmpty(), dto.support)

    /**
     * The support chat's key and app id; either may be missing.
     */
    class Support(
        @SerializedName("intercom_key") val intercomKey: String?,
        @SerializedName("intercom_app_id") val intercomAppId: String?
    )
}
