/*
 * Connects the app's user session to the Intercom SDK. init applies the key and app id from a
 * ConfigurationBean and reinitializes the SDK only when either changed. It then registers the
 * logged-in user with profile, group and form-answer attributes, or logs out and registers an
 * unidentified user. Both registration paths attach one SDK unread-count listener that passes
 * counts on to NewCountListener objects kept in a list, and logOut detaches it. Most SDK calls
 * print and swallow any Throwable.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.keyvaluestore.KeyValueStore
import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UnreadConversationCountListener
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class IntercomActionsProvider @Inject constructor(
    @AppVersion val versionName: String
) {

    /**
     * Resolved once at construction, so the application assembly must already supply these
     * instances when this singleton is created.
     */
    private val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val profileDataProvider =
        BaseApp.getApplication().assembly.getInstance(ProfileDataProvider::class.java)
    private val keyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    /**
     * These hold the last key and app id handed to Intercom.initialize, so repeated configuration
     * updates with the same values do not reinitialize the SDK.
     */
    private var key = ""
    private var id = ""
    private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    /**
     * Listeners are not deduplicated: a listener registered twice receives each count twice, and
     * unregister removes one occurrence.
     */
    private val unreadCountListeners = arrayListOf<NewCountListener>()

    /**
     * This is the only object added to and removed from the Intercom client, so registering app
     * listeners never calls the SDK.
     */
    private val intercomConversationCountListener = UnreadConversationCountListener { unreadCount ->
        for (listener in unreadCountListeners) {
            listener.onIntercomNewCountChanged(unreadCount)
        }
    }

    interface NewCountListener {
        fun onIntercomNewCountChanged(count: Int)
    }

    /**
     * Registers an anonymous SDK user with only company and language attributes; the language
     * override is the key-value store entry under locale_watcher_config_language.
     */
    fun loginUnidentified() {
        try {
            Intercom.client().registerUnidentifiedUser()
            val company = Company.Builder()
                .withCompanyId(companyId.toString())
                .withName(configurationManager.getConfiguration().company?.getName())
                .build()
            val userAttributes = UserAttributes.Builder()
                .withCompany(company)
                .withLanguageOverride(
                    keyValueStore.getString(
                        "locale_watcher_config_language"
                    )
                )
            Intercom.client().updateUser(userAttributes.build())
            Intercom.client().addUnreadConversationCountListener(intercomConversationCountListener)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    private fun getProfileData(id: Int): ProfileDataBean? {
        return profileDataProvider.getObject(id)
    }

    fun logOut() {
        try {
            Intercom.client().removeUnreadConversationCountListener(intercomConversationCountListener)
            Intercom.client().logout()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun init(
        configurationBean: ConfigurationBean
    ) {
        // If the support section or either value is missing, init returns at once and leaves the
        // SDK and the current registration untouched.
        val newKey = configurationBean.support?.intercomKey ?: return
        val newId = configurationBean.support?.intercomAppId ?: return

        if (key != newKey || id != newId) {
            key = newKey
            id = newId
            Intercom.initialize(BaseApp.getApplication(), newKey, newId)
        }
        if (userStorage.isLoggedIn) {
            updateUserCredentionals()
        } else {
            // Logging out first clears any identified user and removes the count listener, which
            // loginUnidentified then adds again.
            logOut()
            loginUnidentified()
        }
    }

    fun enablePushNotifications() {
        // Unlike the other SDK calls this one has no try/catch, so anything thrown reaches the
        // caller.
        Intercom.client().handlePushMessage()
    }

    fun getUnreadedMessagesCount(): Int {
        // Any Throwable from the client is printed and reported as 0 unread conversations.
        return try {
            Intercom.client().unreadConversationCount
        } catch (t: Throwable) {
            t.printStackTrace()
            return 0
        }
    }

    fun hideNotifications() {
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.GONE)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun showNotifications() {
        try {
            Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun startIntercomChat() {
        try {
            Intercom.client().displayMessenger()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun registerNewCountListener(listener: NewCountListener) {
        unreadCountListeners.add(listener)
    }

    fun unregisterNewCountListener(listener: NewCountListener) {
        unreadCountListeners.remove(listener)
    }

    /**
     * Does nothing when the stored user has no login. Fixed attributes are platform, app version,
     * login and role, where BOSS maps to manager and every other role to employee. company_name is
     * formatted as "[id] name": companyId 7 with company name Alpha gives [7] Alpha, and a null
     * name prints as [7] null.
     */
    fun updateUserCredentionals() {
        try {
            val user = userStorage.user
            if (user.login != null) {
                val profileData = getProfileData(user.id)
                val registration = Registration.create().withUserId(user.id.toString())
                Intercom.client().registerIdentifiedUser(registration)

                val company = Company.Builder()
                    .withCompanyId(companyId.toString())
                    .withName(configurationManager.getConfiguration().company?.getName())
                    .build()
                val userAttributes = UserAttributes.Builder()
                    .withCompany(company)
                    .withName(user.firstName)
                    .withLanguageOverride(
                        keyValueStore.getString(
                            "locale_watcher_config_language"
                        )
                    )
                    .withCustomAttribute("platform", "android_platform")
                    .withCustomAttribute("app_version", versionName)
                    .withCustomAttribute("login", user.login)
                    .withCustomAttribute(
                        "role", if (user.role == User.Role.BOSS) "manager" else "employee"
                    )
                    .withCustomAttribute(
                        "company_name",
                        String.format(
                            "[%d] %s",
                            companyId,
                            configurationManager.getConfiguration().company?.getName()
                        )
                    )
                // Each group adds an attribute keyed by the group's name, or an empty string when
                // it is null, whose value is its lastGroup formatted as [id] name.
                for (groupBean in user.groups) {
                    val group = groupBean.lastGroup
                    userAttributes.withCustomAttribute(
                        groupBean.name ?: "",
                        String.format("[%d] %s", group.id, group.name)
                    )
                }

                if (profileData != null) {
                    // Form answers from the stored profile are added the same way, keyed by answer
                    // name with the value [id] answer; a missing profile or answer list adds
                    // nothing.
                    profileData.formAnswers?.let { list ->
                        for (formAnswer in list) {
                            userAttributes.withCustomAttribute(
                                formAnswer.name,
                                String.format("[%d] %s", formAnswer.id, formAnswer.answer)
                            )
                        }
                    }
                }

                Intercom.client().updateUser(userAttributes.build())
                Intercom.client().addUnreadConversationCountListener(intercomConversationCountListener)
            }
        } catch (t: Throwable) {
            // Any failure while identifying the user, including the profile lookup or attribute
            // building, falls back to anonymous registration.
            t.printStackTrace()
            loginUnidentified()
        }

    }

}
