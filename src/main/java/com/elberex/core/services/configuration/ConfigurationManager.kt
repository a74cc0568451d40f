/*
 * Keeps the app's current configuration and module list in memory, loading them from local
 * providers and refreshing them from the configuration API. Each update path calls the API and
 * runs the module list through setupModules. Where needed it writes the results to the providers,
 * then calls notifyConfigurationChanged, which caches the bean in lastConfigurationBean and tells
 * every registered listener. Readers go through getConfiguration, which serves the cached bean or
 * builds one from storage on first use. When an API call in updateConfiguration or updateModules
 * fails, the cached configuration is still republished before CodeException is thrown.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.Domain
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.api.ConfigurationApiService
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.configuration.services.ModuleSettingsService
import javax.inject.Singleton

/**
 * Collaborators are taken lazily from the application assembly, so each is resolved on first use
 * rather than when this singleton is built.
 */
@Singleton
class ConfigurationManager {

    private val configurationProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationProvider::class.java)
    }

    private val modulesProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModulesProvider::class.java)
    }

    private val apiService by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationApiService::class.java)
    }

    private val companyId by lazy {
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
    }

    private val moduleSettingsService by lazy {
        BaseApp.getApplication().assembly
            .getInstance(ModuleSettingsService::class.java)
    }

    private val moduleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    /**
     * This must stay declared above lastConfigurationBean, because that initializer calls
     * getConfiguration, which notifies listeners. Kotlin initializes properties in declaration
     * order, so a later declaration would still be null then. The lazy providers above are needed
     * by the same call for the same reason.
     */
    private val listeners = ArrayList<ConfigurationChangeListener>()

    /**
     * In-memory cache read by getConfiguration; it is set on every notification and cleared only
     * by deleteConfiguration in a united build.
     */
    private var lastConfigurationBean: ConfigurationBean? = getConfiguration()

    private val isUnitedBuild: Boolean = BaseApp.getApplication().assembly.getNamedInstance(
        Boolean::class.javaObjectType,
        IsUnitedBuild::class.java
    )

    private val eventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }


    companion object {
        const val IS_INTERVIEWS_AVAILABLE = "is_interviews_available"
        const val IS_KPI_AVAILABLE = "is_visible_available"
        const val IS_TESTS_AVAILABLE = "is_tests_available"
        const val IS_PROF_TESTS_AVAILABLE = "is_prof_tests_available"
        /**
         * Settings key marking a virtual evaluations module with the type of the child module that
         * made it available; setupModules drops it once server settings are merged into a module.
         */
        const val IS_AVAILABLE_BY_CHILD = "is_available_by_child_module"

        /**
         * Module types that may appear in the menu; getAvailableModules hides every other type
         * even when it is available.
         */
        private val menuVisibleModules = listOf(
            "dashboard",
            "discovers",
            "messages",
            "evaluations",
            "infos",
            "team",
            "learning_programs",
            "achievements",
            "results",
            "shop",
            "events",
            "tasks",
            "links"
        )
    }

    /**
     * AccessCodeSkip fires right after the call either way. On failure the stored configuration is
     * republished with rebuilt modules and CodeException is thrown, so AccessCodeScreenExit at the
     * end fires only when no error came back.
     */
    suspend fun updateConfiguration(companyId: Int) {
        val result = apiService.updateConfig(companyId)
        eventBus.fireEvent(CoreEvents.AccessCodeSkip())
        result.error?.let {
            val configurationBean = configurationProvider.lastConfiguration
            val modules = modulesProvider.list.sortedBy { it.order }
            configurationBean.modules = setupModules(modules)
            notifyConfigurationChanged(configurationBean)
            throw CodeException(it.code, it.message)
        }

        result.success?.let {
            // The portal whose branding was loaded stays the configuration's.
            val configurationBean = ConfigurationBean(it).apply { branding = lastConfigurationBean?.branding }
            // Modules come from the local store, not from this response, so server-side module
            // changes arrive only through updateModules.
            val modules = modulesProvider.list.sortedBy { it.order }
            configurationBean.modules = setupModules(modules)
            configurationProvider.addObject(configurationBean)
            notifyConfigurationChanged(configurationBean)
            // In a united build the branding's company id and domain become the current company
            // and a stored Domain; this only happens when both are non-null.
            if (isUnitedBuild) {
                configurationBean.branding?.domain?.let { domain ->
                    configurationBean.branding?.companyId?.toInt()?.let { id ->
                        BaseApp.getApplication().assembly
                            .getInstance(AuthStorage::class.java)
                            .setCurrentCompanyId(id)
                        BaseApp.getApplication().assembly
                            .getInstance(DomainProvider::class.java)
                            .addObject(Domain(id, domain))
                    }
                }
            }
        }
        eventBus.fireEvent(CoreEvents.AccessCodeScreenExit())
    }

    /**
     * Uses the company id from CompanyIdProvider, read once on first use and kept for the life of
     * this singleton.
     */
    suspend fun updateConfiguration() {
        updateConfiguration(companyId)
    }

    suspend fun updateModules() {
        // The configuration is fetched before the result is checked, so both branches update and
        // republish the same bean.
        val result = apiService.getModules()
        val config = getConfiguration()
        result.error?.let {
            config.modules = setupModules(modulesProvider.list).sortedBy { it.order }
            notifyConfigurationChanged(config)
            throw CodeException(it.code, it.message)
        }
        result.success?.let {
            // The stored module list is replaced with the processed one, so the store also holds
            // any virtual evaluations module added by setupModules.
            val modules = setupModules(it.map { ConfigurationModule(it) })
            modulesProvider.deleteAll()
            modulesProvider.addList(modules)
            config.modules = modules.sortedBy { it.order }
            notifyConfigurationChanged(config)
        }
    }

    /**
     * Branding is set on the current bean and published but not written to configurationProvider
     * here; updateConfiguration carries it into each new bean. The response is returned even when
     * it holds neither success nor error.
     */
    suspend fun updateBranding(domain: String?): BrandingResponse {
        val result = apiService.getBranding(domain)
        val config = getConfiguration()
        result.error?.let { throw CodeException(it.code, it.message) }
        result.success?.let {
            config.branding = it
            notifyConfigurationChanged(config)
        }
        return result
    }

    /**
     * Комплексная логика по настройке настроек для модулей ресурсы для которых лежат на API/BE.
     */
    private suspend fun setupModules(modules: List<ConfigurationModule>): List<ConfigurationModule> {
        // Алгоритм работы такой: сначала для модулей добавляем настройки с сервера, потом добавляем виртуальные модули и подменяем данные нужных.
        val correctedModules = ArrayList<ConfigurationModule>()
        // Example: input [competencies(id 7, order 3)] with no evaluations yields [evaluations(id
        // 7, order 3, marker "competencies"), competencies], and only the evaluations copy is
        // menu-visible.
        modules.forEach {
            when (it.type) {
                "kpi",
                "competencies",
                "evaluations" -> moduleSettingsService.getSettings(it)
                    .forEach { (key, value) ->
                        it.defaultSettings?.remove(IS_AVAILABLE_BY_CHILD)
                        // The marker is removed only when the service returns at least one
                        // setting, and nothing changes when defaultSettings is null.
                        it.defaultSettings?.put(key, value)
                    }
            }
            when (it.type) {
                "competencies" -> {
                    // Если в списке нет модуля Оценок, но есть Компетенции то добавляем виртуальный модуль Оценки
                    if (modules.none { it.type == "evaluations" }) {
                        // The virtual module is added before the competencies module itself and
                        // shares its id, order and availability. Its settings are a copy, so the
                        // marker does not leak into competencies, and it has none when
                        // competencies has none.
                        correctedModules.add(
                            ConfigurationModule(
                                it.id,
                                "evaluations",
                                it.title,
                                it.isAvailable,
                                it.order,
                                it.defaultSettings?.let {
                                    HashMap(it).apply {
                                        put(
                                            IS_AVAILABLE_BY_CHILD,
                                            "competencies"
                                        )
                                    }
                                },
                                it.icon,
                                it.link
                            )
                        )
                    }
                }
                "evaluations" -> {
                    // Если модуль Оценок недоступен, но есть модуль Компетенций, то подменяем данные у модуля Оценки
                    if (!it.isAvailable) {
                        // Mutates the evaluations module in place; its title becomes null when no
                        // description exists for the competencies id. Without a competencies
                        // module, evaluations stays as it came.
                        modules.find { it.type == "competencies" }?.let { competenciesModule ->
                            it.isAvailable = competenciesModule.isAvailable
                            it.title =
                                moduleDescriptionProvider.getModuleDescription(competenciesModule.id)?.title
                            it.order = competenciesModule.order
                            it.icon = competenciesModule.icon
                            it.link = competenciesModule.link
                        }
                    }
                }
            }
            correctedModules.add(it)
        }
        return correctedModules
    }

    /**
     * The first call loads from configurationProvider, attaches stored modules sorted by order and
     * notifies, which fills the cache. Later calls return that same bean until it is replaced.
     */
    fun getConfiguration(): ConfigurationBean {
        return lastConfigurationBean
            ?: configurationProvider.lastConfiguration.apply {
                modules = modulesProvider.list.sortedBy { it.order }
                notifyConfigurationChanged(this)
            }
    }

    fun getSetting(key: String): String? {
        // Returns null when the key is absent.
        return getConfiguration().settings[key]
    }

    fun hasConfiguration(): Boolean {
        // Checks storage, not the cache, so it can be false while getConfiguration still returns a
        // cached bean.
        return configurationProvider.isNotEmpty()
    }

    fun deleteConfiguration() {
        configurationProvider.deleteAll()
        modulesProvider.deleteAll()
        // Outside a united build the cache survives, so getConfiguration keeps returning the
        // previous bean after storage is cleared.
        if (isUnitedBuild) lastConfigurationBean = null
    }

    fun getFirstModuleId(): Int? {
        return modulesProvider.firstModule?.id
    }

    fun getModuleConfiguration(id: Int): ConfigurationModule? {
        // A virtual evaluations module shares its id with competencies, so the match is whichever
        // of the two comes first in the list.
        return getConfiguration().modules.find { it.id == id }
    }

    fun getAvailableModules(): List<ConfigurationModule> {
        return getConfiguration().modules.filter { it.isAvailable && it.isVisible }
            .sortedBy { it.order }
    }

    fun getFirstVisibleModule(): ConfigurationModule {
        // Throws NoSuchElementException when no module is both available and menu-visible.
        return getAvailableModules().first()
    }

    private val ConfigurationModule.isVisible: Boolean
        get() = menuVisibleModules.contains(type)

    fun getSupportModuleConfiguration(type: String): ConfigurationModule? {
        return getConfiguration().modules.find { it.type == type }
    }

    fun addOnConfigurationChangeListener(listener: ConfigurationChangeListener): ConfigurationManager {
        // Duplicates are kept, so a listener added twice is called twice per notification.
        listeners.add(listener)
        return this
    }

    fun removeOnConfigurationChangeListener(listener: ConfigurationChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Callers that change a bean must pass it here so the cache and the listeners see the change.
     */
    fun notifyConfigurationChanged(config: ConfigurationBean = getConfiguration()) {
        lastConfigurationBean = config
        listeners.forEach { it.onConfigurationChange(config) }
    }

    fun getModuleConfigurationForType(type: String): List<ConfigurationModule> {
        // Unlike getSupportModuleConfiguration, this returns every module of the type, or an empty
        // list when there is none.
        return getConfiguration().modules.filter { it.type == type }
    }

}
