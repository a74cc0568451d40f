/*
 * Sends analytics events to Firebase Analytics, cutting event names to 40 characters and attribute
 * values to 36. The first action sent sets up the Firebase instance. That setup sets the user id,
 * registers this tracker for configuration changes, writes the current company into the
 * company_name property and records an environment property. Most dependencies come from the app's
 * assembly when first used, but the company id is read when the tracker is built.
 */
package com.elberex.services.mobile_services.data.source.fcm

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
import com.google.firebase.analytics.FirebaseAnalytics

internal class FirebaseAnalyticTracker: AnalyticTracker {
    companion object{
        private const val MAX_LENGTH_PROPERTY = 36
        private const val MAX_LENGTH_EVENT = 40
    }

    private val storage by lazy { BaseApp.getApplication().assembly.getInstance(UserStorage::class.java) }
    private val manager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }
    private val context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }
    private val apiEnvironmentHashProvider by lazy { BaseApp.getApplication().assembly.getInstance(ApiEnvironmentHashProvider::class.java) }
    private val analyticInstance by lazy { FirebaseAnalytics.getInstance(context) }
    /**
     * Reading this runs initialize exactly once, so only sendAction triggers setup.
     * actualizeUserId and onConfigurationChange use the raw instance and may run before setup.
     */
    private val initializedAnalyticInstance by lazy { analyticInstance.also { initialize() } }
    private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    private fun initialize() {
        actualizeUserId()
        manager.addOnConfigurationChangeListener(this)
        onConfigurationChange(manager.getConfiguration())
        // Environment is the part of the API URL after "api."
        analyticInstance.setUserProperty("environment", context.getString(R.string.config_api_url).replace(Regex(".*api\\."), ""))
    }

    override fun actualizeUserId(){
        // Joins the API hash part and the stored user's id with an underscore, so hash part ab and
        // id 7 give ab_7.
        analyticInstance.setUserId("${apiEnvironmentHashProvider.apiHashPart}_${storage.user.id}")
    }

    override fun sendAction(action: String, vararg attributes: Attribute) {
        val bundle = Bundle()
        attributes.forEach {
            bundle.putString(it.name, it.value.take(MAX_LENGTH_PROPERTY))
        }
        initializedAnalyticInstance.logEvent(action.take(MAX_LENGTH_EVENT), bundle)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // With company id 12 and company name Acme, the property becomes [12] Acme, cut to 36
        // characters. A null company name leaves the property as it was.
        val companyPrefix = "[%d]".format(companyId)
        val name = manager.getConfiguration().company?.name
        if (name != null) {
            val companyName = "%s %s".format(companyPrefix, name)
            analyticInstance.setUserProperty("company_name", companyName.take(MAX_LENGTH_PROPERTY))
        }
    }
}
