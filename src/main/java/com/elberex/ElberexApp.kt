/*
 * Wires the app's feature areas into a module manager and keeps them in step with the server
 * configuration. onCreate first registers a factory for each module type, then registers the
 * configured modules by id and type, and repeats that registration on each configuration change so
 * every configured type can be built. Modules of type "infos" and "learning_programs" also get
 * support services stored in SupportServicesStore, and a stored entry stops a repeated
 * configuration from setting them up twice. Logout and update-required events from the app event
 * bus lead to signing out and to the update screen.
 */
package com.elberex

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.AttestationModuleDescription
import com.elberex.authorization.AuthModuleDescription
import com.elberex.authorization.AuthRouter
import android.os.Handler
import android.os.Looper
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.update_screen.UpdateArguments
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.dependencies.AppDependencyContainer
import com.elberex.dependencies.MobileServicesDependencyContainerImpl
import com.elberex.discover.DiscoverModuleDescription
import com.elberex.discover.DiscoverRouter
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoDependencyContainer
import com.elberex.info.InfoModuleDescription
import com.elberex.info.support_services.InfoEventListenersManager
import com.elberex.learningprograms.LearnProgramsModuleDescription
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.support_services.LearningProgramSynchronizable
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.MessagesModuleDescription
import com.elberex.modules.ModuleManager
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.ProfileModuleDescription
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.MyTeamModuleDescription
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.RatingModuleDescription
import com.elberex.results.ResultsRouter
import com.elberex.results.support_services.KpiModuleDescription
import com.elberex.router.Router
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.tasks.TasksModuleDescription
import com.elberex.tasks.TasksRouter
import com.elberex.services.mobile_services.domain.usecase.InitMobileServiceUseCase
import com.elberex.downloadable.Downloadable
import com.elberex.services.DefaultDownloadNotifictionHandler
import com.elberex.services.DownloadServiceProvider
import kotlin.concurrent.thread

/**
 * The app: builds the assembly, registers its modules by type, takes the company's modules from
 * the configuration, sets up the support chat from it, initialises the mobile services and signs
 * the user out on CoreEvents.Logout.
 */
class ElberexApp : BaseApp() {

    /**
     * True while the main activity is on screen.
     */
    var isCoreActivityShown = false
        /**
         * Written only by coreActivityShowed and coreActivityHided.
         */
        private set

    /**
     * Supplies BaseApp with the app's own container, the info module's container and the mobile
     * services' container.
     */
    override fun getDependencyContainers(): List<DependencyContainer> =
        listOf(AppDependencyContainer(this), InfoDependencyContainer(), MobileServicesDependencyContainerImpl())

    override fun onCreate() {
        super.onCreate()
        // Factories go in before any configured module is registered, so each of the eleven types
        // below has a factory when registerConfiguredModules runs.
        registerModules()
        val configurationManager = assembly.getInstance<ConfigurationManager>()
        // Later configurations register their modules again; the support-service setup inside is
        // guarded per module id.
        configurationManager.addOnConfigurationChangeListener(::registerConfiguredModules)
        // The configuration already held is applied directly, as well as on each change.
        registerConfiguredModules(configurationManager.getConfiguration())
        // The support chat is set up with each new configuration as it arrives.
        configurationManager.addOnConfigurationChangeListener {
            assembly.getInstance<IntercomActionsProvider>().init(it)
        }
        InitMobileServiceUseCase().execute()
        // Download notifications are handled by DefaultDownloadNotifictionHandler bound to the
        // Downloadable class.
        DownloadServiceProvider(this).init {
            it.addNotificationHandler(DefaultDownloadNotifictionHandler(this, Downloadable::class.java))
        }
        // The event's url becomes the link to open after the next sign-in.
        appEventBus.addListener { if (it is CoreEvents.Logout) logout(it.url) }
        appEventBus.addListener { if (it is CoreEvents.UpdateRequired) startUpdate() }
    }

    fun coreActivityShowed() {
        isCoreActivityShown = true
    }

    fun coreActivityHided() {
        isCoreActivityShown = false
    }

    private fun registerModules() {
        val moduleManager = assembly.getInstance<ModuleManager>()
        // Authorization is registered under the fixed AUTH_MODULE_ID rather than from the
        // configuration, so sign-in exists even when logout has deleted the configuration.
        moduleManager.registerFactory(AUTH_TYPE) {
            ElberexModule(assembly.getInstance<AuthRouter>(), AuthModuleDescription(it), AUTH_TYPE)
        }
        moduleManager.registerModule(AUTH_MODULE_ID, AUTH_TYPE)
        // Each router lambda runs every time its factory builds a module, not once here.
        register(moduleManager, "achievements", { assembly.getInstance<RatingAndroidRouter>() }) { RatingModuleDescription(it) }
        register(moduleManager, "learning_programs", { assembly.getInstance<LearningProgramsRouter>() }) { LearnProgramsModuleDescription(it) }
        register(moduleManager, "messages", { assembly.getInstance<MessagesChatAndroidRouter>() }) { MessagesModuleDescription(it) }
        register(moduleManager, "discovers", { assembly.getInstance<DiscoverRouter>() }) { DiscoverModuleDescription(it) }
        register(moduleManager, "results", { assembly.getInstance<ResultsRouter>() }) { KpiModuleDescription(it) }
        register(moduleManager, "team", { assembly.getInstance<MyTeamAndroidRouter>() }) { MyTeamModuleDescription(it) }
        register(moduleManager, "infos", { assembly.getInstance<InfoAndroidRouter>() }) { InfoModuleDescription(it) }
        register(moduleManager, "dashboard", { assembly.getInstance<ProfileAndroidRouter>() }) { ProfileModuleDescription(it) }
        register(moduleManager, "tasks", { assembly.getInstance<TasksRouter>() }) { TasksModuleDescription(it) }
        register(moduleManager, "evaluations", { assembly.getInstance<AttestationAndroidRouter>() }) { AttestationModuleDescription(it) }
    }

    /**
     * Each module of the type gets its own router (a plain BaseRouter where the area has none
     * yet) and its description.
     */
    private fun register(
        moduleManager: ModuleManager,
        type: String,
        router: () -> BaseRouter,
        description: (Int) -> ElberexModuleDescription
    ) {
        // The factory receives the module id and passes it to the description; the router is
        // fetched from the assembly at build time.
        moduleManager.registerFactory(type) { ElberexModule(router(), description(it), type) }
    }

    /**
     * Opens the update screen in the current module; the screen asks the server for the last build.
     */
    private fun startUpdate() {
        (assembly.getInstance<ModuleManager>().router.currentItem as? ElberexModule<*, *>)?.router
            ?.startUpdateScreen(UpdateArguments(requestLastBuild = true))
    }

    private fun registerConfiguredModules(configuration: ConfigurationBean) {
        val moduleManager = assembly.getInstance<ModuleManager>()
        // Example: an entry with id 12 and type "tasks" is built by the "tasks" factory above.
        configuration.modules.forEach { moduleManager.registerModule(it.id, it.type) }
        // One InfoEventListenersManager per "infos" module id.
        configuration.modules.filter { it.type == "infos" }.forEach { addSupportListeners(InfoEventListenersManager(it.id)) }
        // Each learning programs module starts a sync; later configurations skip ids that already
        // have a repository.
        configuration.modules.filter { it.type == "learning_programs" }.forEach { syncLearningPrograms(it.id) }
    }

    /**
     * A learning programs module gets its repository once and syncs at once, off the main thread;
     * the drawer hears when the sync ends.
     */
    private fun syncLearningPrograms(moduleId: Int) {
        val store = assembly.getInstance<SupportServicesStore>()
        // Returning here keeps a repeated configuration from storing a second repository and
        // starting a second sync.
        if (store.getRepository(moduleId) != null) return
        store.setRepository(moduleId, LearningProgramCompoundRepository(moduleId))
        val fullSyncService = assembly.getInstance<FullSyncService>()
        // The sync callback comes from the background thread, so onEndUpdate is posted to the main
        // looper to run on the main thread.
        val main = Handler(Looper.getMainLooper())
        // The thread starts at once; syncLearningPrograms returns without waiting for the sync.
        thread { LearningProgramSynchronizable(moduleId).syncData { main.post(fullSyncService::onEndUpdate) } }
    }

    /**
     * A module's listeners join the event bus once; the drawer takes its new count from the store.
     */
    private fun addSupportListeners(manager: SupportEventListenersManager) {
        val store = assembly.getInstance<SupportServicesStore>()
        // A manager already stored for this id means its listeners are on the bus; adding them
        // again would deliver each event twice.
        if (store.getEventListenersManager(manager.moduleId) != null) return
        store.setEventListenersManager(manager.moduleId, manager)
        // Listeners are added to appEventBus and are not removed here.
        manager.getModuleEventListener().forEach { appEventBus.addListener(it) }
    }

    /**
     * Forgets the user (also in the support chat) and the company's configuration, keeps the link
     * to open after the next sign-in and starts the app anew at sign-in.
     */
    private fun logout(url: String?) {
        val authStorage = assembly.getInstance<AuthStorage>()
        // Clears the sign-in data before the link is stored below, so this clear cannot drop the
        // link.
        authStorage.clear()
        assembly.getInstance<UserStorage>().clear()
        assembly.getInstance<IntercomActionsProvider>().logOut()
        authStorage.linkAfterSignIn = url
        // With the configuration deleted, only the fixed authorization module remains registered
        // from onCreate's own call.
        assembly.getInstance<ConfigurationManager>().deleteConfiguration()
        assembly.getInstance<BlockingMessageDataStorage>().message = null
        // Fired last, after every store has been cleared, so the restarted app starts without the
        // old user's data.
        appEventBus.fireEvent(CoreEvents.Restart())
    }

    companion object {
        const val AUTH_MODULE_ID = 43798
        const val AUTH_TYPE = "authorization"
    }
}
