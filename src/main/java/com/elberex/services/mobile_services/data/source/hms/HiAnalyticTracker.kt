/*
 * Sends analytics events and user properties to Huawei HiAnalytics, resolving its dependencies
 * lazily from the application's assembly. The first sendAction forces initializedAnalyticInstance,
 * which runs initialize once to set the user ID, register for configuration changes, record the
 * environment and apply the company name. actualizeUserId and onConfigurationChange use
 * analyticInstance directly, so calling them does not trigger that setup.
 */
package com.elberex.services.mobile_services.data.source.hms

import android.content.Context
import android.os.Bundle

import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.ApiEnvironmentHashProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.huawei.hms.analytics.HiAnalytics

class HiAnalyticTracker : AnalyticTracker {

    private val storage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }
    private val manager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }
    private val apiEnvironmentHashProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ApiEnvironmentHashProvider::class.java)
    }
    private val analyticInstance by lazy { HiAnalytics.getInstance(context)!! }
    /**
     * Reading this delegate the first time runs initialize exactly once; later reads return the
     * cached instance.
     */
    private val initializedAnalyticInstance by lazy {
        val instance = analyticInstance
        initialize()
        instance
    }
    /**
     * Unlike the lazy fields, this is resolved eagerly when the tracker is constructed.
     */
    private val companyId =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    companion object {
        private const val MAX_LENGTH_EVENT = 40
        private const val MAX_LENGTH_PROPERTY = 36
    }

    private fun initialize() {
        actualizeUserId()
        // Registration happens only inside initialize, so configuration changes reach this tracker
        // only after its first sendAction.
        manager.addOnConfigurationChangeListener(this)
        // Environment is the part of the API URL after "api."
        analyticInstance.setUserProfile(
            "environment",
            context.getString(R.string.config_api_url).replace(Regex(".*api\\."), "")
        )
        onConfigurationChange(manager.getConfiguration())
    }

    override fun sendAction(action: String, vararg attributes: Attribute) {
        val bundle = Bundle()
        for (attribute in attributes) {
            // Values are truncated to 36 characters, and a repeated attribute name overwrites the
            // earlier value in the bundle.
            bundle.putString(attribute.name, attribute.value.take(MAX_LENGTH_PROPERTY))
        }
        initializedAnalyticInstance.onEvent(action.take(MAX_LENGTH_EVENT), bundle)
    }

    override fun actualizeUserId() {
        // The ID has the form hashPart_userId; for example, hash part ab and user 42 give ab_42.
        analyticInstance.setUserId("${apiEnvironmentHashProvider.apiHashPart}_${storage.user.id}")
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // The company name is read from the manager's current configuration, and a null company
        // returns from let without setting the profile. Company 7 named Shop yields "[7] Shop",
        // which is then cut to 36 characters.
        String.format("[%d]", companyId).let { companyString ->
            val companyName =
                manager.getConfiguration().company?.name ?: return@let
            analyticInstance.setUserProfile(
                "company_name",
                String.format("%s %s", companyString, companyName).take(MAX_LENGTH_PROPERTY)
            )
        }
    }
}
