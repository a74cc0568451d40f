package com.elberex.core.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule

/**
 * Turns a link of the web portal into the app's own link of a module type:
 * `<web address>/<company>/<type>/<moduleId>/...`.
 */
abstract class UrlConverter(protected val type: String) {

    /**
     * The portal's address with the signed-in company's id as its first path segment.
     */
    protected val webUrl: String
        get() = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java).webLink +
                "/" + BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    /**
     * The configured module of this converter's type, or null when the company has none.
     */
    protected val supportConfiguration: ConfigurationModule?
        get() = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
            .getSupportModuleConfiguration(type)

    abstract fun forType(segment: String): Boolean

    /**
     * Null when the link is not one this converter maps.
     */
    abstract fun convert(url: Url, state: ApplicationState): Url?
}
