/*
 * Hosts module navigation in one container activity and ties app-wide services to its lifecycle.
 * onCreate registers the activity on the event bus, sets up the exit item, orientation, listener
 * list, logo and share helper, then routes the launch intent like any later one. onStart and
 * onStop add and remove the listener list on the app event bus and fire opened and closed events.
 * The drawer menu controller is created in initActivityWithModule and follows the full-sync
 * service only while the activity is resumed. Incoming links either go to the module manager or,
 * in a united build for another company, open a logout prompt.
 */
package com.elberex.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.R
import com.elberex.ElberexApp
import com.elberex.core.app.BaseApp
import com.elberex.core.app.RestartIntent
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.navigation.BlockingMessageShowListener
import com.elberex.core.navigation.controllers.ActionBarNavigationController
import com.elberex.core.navigation.controllers.BlockinMessageShowingController
import com.elberex.core.navigation.controllers.IntercomAlertingController
import com.elberex.core.parser.Url
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.utils.MenuUtils
import com.elberex.core.view.LogoController
import com.elberex.event.listener.AccessDeniedListener
import com.elberex.event.listener.BlockingMessageEventListener
import com.elberex.event.listener.CompanyDisabledListener
import com.elberex.event.listener.MaintenanceListener
import com.elberex.event.listener.OutOfMemoryListener
import com.elberex.event.listener.RestartListener
import com.elberex.modules.ExitModuleDescription
import com.elberex.modules.Module
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.app.BaseApplication
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.view.ToolbarController
import com.elberex.services.mobile_services.domain.usecase.SendPushTokenUseCase
import com.elberex.view.menu.DrawerMenuController
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Корневая Activity с контейнером
 */
class MainActivity : ContainerActivity(), AppEventListener {



    /**
     * Set in setCurrentModule and read in addNavigationOperatorsToModuleRouter to give the module
     * the container view it was just placed in.
     */
    private var currentModule: ElberexModule<*, *>? = null
    /**
     * One instance is reused, and it is added as a navigation operator each time
     * addNavigationOperatorsToModuleRouter runs.
     */
    private val intercomAlertingController = IntercomAlertingController()
    /**
     * Null until initActivityWithModule builds it. onResume and onPause add it to and remove it
     * from the full-sync service, and startModule marks the first started module in it.
     */
    private var drawerMenuController: DrawerMenuController? = null
    private var authStorage: AuthStorage? = null
    /**
     * Built once in setupEventListeners. Its entries are added to the app event bus in onStart and
     * removed in onStop, and the list type allows null entries.
     */
    private var eventListeners: MutableList<AppEventListener?>? = null
    private var logoController: LogoController? = null
    /**
     * Holds the logout prompt while it is shown, so that showChangeCompanyDialog can refuse to
     * stack a second one. The dismiss listener sets it back to null.
     */
    private var changeCompanyDialog: AlertDialog? = null
    /**
     * The activity itself is added to this bus in onCreate and removed in onDestroy. It also
     * carries the logout event from the change-company dialog.
     */
    private val eventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * dispatchKeyEvent only takes over the volume keys while this manager has listeners.
     */
    private val volumeStateChangeManager: VolumeStateChangeManager =
        BaseApp.getApplication().assembly.getInstance(
            VolumeStateChangeManager::class.java
        )
    /**
     * Resolved lazily, so the storage is looked up only when blockingMessageListener first asks
     * for a message.
     */
    private val blockingMessageDataStorage: BlockingMessageDataStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
    }
    /**
     * The same listener goes to BlockinMessageShowingController and BlockingMessageEventListener.
     * Both paths open the blocking screen only when the storage holds a message.
     */
    private var blockingMessageListener: BlockingMessageShowListener = object :
        BlockingMessageShowListener {
        override fun startBlockingMessageScreen() {
            if (blockingMessageDataStorage.hasBlockingMessage()) {
                startBlockingMessage()
            }
        }
    }

    /**
     * Assigned in onCreate, before onStart calls sendLastActivity through a null-safe call.
     */
    private var activityService: ElberexApiService? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes first, before the rest of setup.
        eventBus.addListener(this)

        authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)

        setupExitModule()
        lockOrientation()
        setupEventListeners()
        setupLogoController()
        setupShareHelper()
        activityService = BaseApp.getApplication().assembly.getInstance(ElberexApiService::class.java)

        // Sends the launch intent through the same onNewIntent path as later intents, so a deep
        // link that starts the activity is also handled.
        if (intent != null) onNewIntent(intent)
    }

    override fun bindView() {
        super.bindView()
        // Points the base class's activityContainer at the transparent container from this
        // activity's layout.
        activityContainer = findViewById(R.id.transparent_container)
    }

    override fun onPause() {
        super.onPause()
        // Marks the core activity hidden here, and onStop marks it hidden again.
        elberexApplication.coreActivityHided()
        val fullSyncService =
            BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
        // Stops full-sync updates to the drawer menu while the activity is not in the foreground.
        // onResume adds it back.
        drawerMenuController?.let { fullSyncService.removeListener(it) }
    }

    override fun onResume() {
        super.onResume()
        elberexApplication.coreActivityShowed()
        val fullSyncService =
            BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
        drawerMenuController?.let { fullSyncService.addListener(it) }
    }

    /**
     * While any volume listener is registered, both volume keys are consumed (true) on press and
     * release, so the system volume does not change. Only ACTION_DOWN calls notify, so one press
     * gives one notification. With no listeners, or for other keys, the base dispatch handles the
     * event.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        return if (volumeStateChangeManager.listeners.isNotEmpty()) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        volumeStateChangeManager.notify(VolumeChangeType.VOLUME_UP)
                    }
                    true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        volumeStateChangeManager.notify(VolumeChangeType.VOLUME_DOWN)
                    }
                    true
                }
                else -> super.dispatchKeyEvent(event)
            }
        } else super.dispatchKeyEvent(event)
    }

    /**
     * Casts on every access and throws if the application is not an ElberexApp.
     */
    private val elberexApplication get() = BaseApp.getApplication() as ElberexApp

    override fun onDestroy() {
        // Releases the logo controller and clears the share helper's activity, undoing
        // setupLogoController and setupShareHelper, before the activity is destroyed.
        logoController?.detachActivity()
        BaseApp.getApplication().assembly.getInstance(ShareHelperProvider::class.java)
            .fromActivity(null)
        eventBus.removeListener(this)
        super.onDestroy()
    }

    override fun setCurrentModule(module: ScreenModule<*, *>?) {
        // A module that is not an ElberexModule leaves currentModule null, so later view assignment
        // is skipped.
        currentModule = module as? ElberexModule<*, *>
        super.setCurrentModule(module)
    }

    /**
     * getInstance is read as nullable here, so a missing controller leaves logoController null,
     * and the show and hide calls are then skipped.
     */
    private fun setupLogoController() {
        logoController =
            BaseApp.getApplication().assembly.getInstance(LogoController::class.java)?.also {
                it.attachActivity(this)
            }
        if (resources.getBoolean(R.bool.is_tablet)) {
            // Tablets show the company logo, and other devices hide it.
            logoController?.showCompanyLogo()
        } else {
            logoController?.hideLogo()
        }
    }

    private fun setupShareHelper() {
        // Binds the share helper to this activity until onDestroy passes null.
        BaseApp.getApplication().assembly.getInstance(ShareHelperProvider::class.java)
            .fromActivity(this)
    }

    private fun lockOrientation() {
        val orientation = if (resources.getBoolean(R.bool.is_tablet)) {
            //для планшета устанавливаем горизонтальный режим
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            //для остальных - ориентация по выбору пользователя
            ActivityInfo.SCREEN_ORIENTATION_USER
        }
        requestedOrientation = orientation
    }

    private fun setupExitModule() {
        // Finds the exit item in the activity layout, shows the version from ExitModuleDescription
        // in it, and opens LogoutDialog on each click.
        val item = findViewById<ViewGroup>(R.id.item_exit)
        val module = ExitModuleDescription(this)
        item.findViewById<TextView>(R.id.item_version).text = module.version

        item.setOnClickListener {
            LogoutDialog(this)
        }
    }

    override fun onStart() {
        super.onStart()
        val eventBus = BaseApp.getApplication().appEventBus
        // Runs on every start, so listeners removed in onStop are added again when the activity
        // returns.
        eventListeners?.forEach { eventBus.addListener(it) }
        // Each start also fires ApplicationOpened, reports last activity and sends the push token.
        BaseApp.getApplication().appEventBus.fireEvent(CoreEvents.ApplicationOpened())
        sendLastActivity()
        sendFirebaseToken()
        elberexApplication.coreActivityShowed()
    }

    override fun onStop() {
        elberexApplication.coreActivityHided()
        val eventBus = BaseApp.getApplication().appEventBus
        eventListeners?.forEach { eventBus.removeListener(it) }
        // ApplicationClosed is fired after the listener list is removed from the bus and before
        // super.onStop.
        eventBus.fireEvent(CoreEvents.ApplicationClosed())
        super.onStop()
    }

    override fun initActionBar() {
        super.initActionBar()
        // Passes the action bar to the shared toolbar controller once the base class has created
        // it. handleIntent passes it again before routing.
        elberexApplication.assembly.getInstance(ToolbarController::class.java)
            .setActionBar(supportActionBar)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Recolours the menu items each time the menu is prepared, before the base class prepares
        // it.
        MenuUtils.customizeMenuItemsColor(menu, this)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun initActivityWithModule(module: Module) {
        val application = this.application as BaseApplication
        val moduleManager = application.moduleManager
        // Если роутер пуст, перезапускаем приложение
        if (moduleManager.router.isEmpty()) {
            finish()
            startActivity(RestartIntent())
            return
        }
        val drawer = findViewById<View>(R.id.drawer) as DrawerLayout
        // Assigned before super.initActivityWithModule, so a startModule reached from it can
        // already mark the selected module.
        drawerMenuController = DrawerMenuController(drawer, moduleManager)
        super.initActivityWithModule(module)
    }

    override fun startModule(module: ScreenModule<*, *>) {
        // Only when the router has a current screen does the outgoing screen get its paused and
        // hidden callbacks, before the new module starts.
        currentModuleRouter?.currentScreen?.let {
            currentModuleRouter.callPausedOnCurrentScreen()
            currentModuleRouter.callHidedOnCurrentScreen()
        }
        super.startModule(module)
        // Only the first started module sets the drawer selection. Later modules started on top
        // leave it unchanged.
        if (startedModulesCount == 1) {
            drawerMenuController?.setSelectedModuleId(module.id)
        }
    }

    /**
     * Запускает экран блокирующего сообщения, если текущий экран не является экраном контента
     */
    fun startBlockingMessage() {
        // The screen is not replaced while a ContentScreen is current.
        if (currentModuleRouter.currentScreen !is ContentScreen) {
            (currentModuleRouter as BaseRouter).startBlockingMessage()
        }
    }

    override fun addPostNavigationControllerToModuleRouter() {
        super.addPostNavigationControllerToModuleRouter()
        // Both controllers run after each navigation of the current router: one updates the action
        // bar, the other may show the blocking message.
        currentModuleRouter.addRouterPostNavigationController(ActionBarNavigationController(this))
        currentModuleRouter.addRouterPostNavigationController(
            BlockinMessageShowingController(
                blockingMessageListener
            )
        )
    }

    override fun addNavigationOperatorsToModuleRouter() {
        super.addNavigationOperatorsToModuleRouter()
        currentModuleRouter.addRouterNavigationOperator(intercomAlertingController)
        // With three children, lastIndex is 2 and the newest child becomes the module's view
        // container. An empty container gives -1, and the assignment is skipped.
        val lastIndex = container.childCount - 1
        if (lastIndex >= 0) {
            currentModule?.moduleViewContainer = container.getChildAt(lastIndex)
        }
    }

    private fun sendFirebaseToken() {
        // Builds a new use case on each start.
        SendPushTokenUseCase().execute()
    }

    private fun setupEventListeners() {
        eventListeners = mutableListOf()
        eventListeners?.apply {
            add(MaintenanceListener(this@MainActivity))
            // Adds whatever drawerMenuController holds at the time this runs in onCreate.
            add(drawerMenuController)
            add(RestartListener(this@MainActivity))
            add(AccessDeniedListener(this@MainActivity))
            add(CompanyDisabledListener(this@MainActivity))
            add(BlockingMessageEventListener(blockingMessageListener))
            // The out-of-memory listener gets the root content view.
            val parentLayout = findViewById<View>(android.R.id.content)
            add(OutOfMemoryListener(parentLayout))
        }
    }

    private fun sendLastActivity() {
        activityService?.sendLastActive()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent only reaches the base class.
        intent?.let { handleIntent(it) }
    }

    private fun showChangeCompanyDialog(url: String) {
        // Returns early while a prompt is already open, so repeated links do not stack dialogs.
        if (changeCompanyDialog != null) return

        changeCompanyDialog = MaterialAlertDialogBuilder(this)
            .setMessage(R.string.common_want_to_logout_deeplink_hint_text)
            .setPositiveButton(R.string.common_ok_text_caps) { dialog, _ ->
                dialog.dismiss()
                // Отправляем урл через CoreEvents.Logout, канкретно сюда передаем урл с гет
                // параметром, чтобы срабатывал changeCompany
                val changeCompanyUrl = Url(url).apply {
                    addQuery("changeCompany", true)
                }
                eventBus.fireEventOnUiThread(CoreEvents.Logout(changeCompanyUrl.stringUrl))
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setOnDismissListener {
                // Runs after either button dismisses the dialog, so the next mismatched link can
                // open a new prompt.
                changeCompanyDialog = null
            }
            .show()
    }

    /**
     * In a united build, a link whose first path segment is not the current company id opens the
     * logout dialog instead of routing. For example, segment "12" with current id 7 shows the
     * dialog. A non-numeric or missing segment gives null, which never equals the id, so it also
     * shows the dialog.
     */
    private fun handleIntent(intent: Intent) {
        // An intent without data does nothing here.
        val uri = intent.data?.toString()

        uri?.let {
            val currentCompanyId =
                BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

            //Если юнайтед то показываем диалог при нажатии на линк компании, в которой не авторизованы
            if (BaseApp.getApplication().assembly.getNamedInstance(
                    Boolean::class.javaObjectType,
                    IsUnitedBuild::class.java
                ) && Url(uri).pathSegments.firstOrNull()?.toIntOrNull() != currentCompanyId
            ) {
                // Routing is skipped, and the link is handled only through the logout prompt.
                showChangeCompanyDialog(uri); return
            }

            // For a link that passes the company check, this activity becomes the container
            // activity and gets the toolbar before the module manager routes the URI.
            val moduleManager = BaseApp.getApplication().moduleManager
            val application = this.application as BaseApplication

            // После выбора данных по линку меняем текущую открытую активити в контейнере
            application.containerActivityProvider.set(this@MainActivity)

            //Передаём action bar контроллеру тулбара
            BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)
                .setActionBar(supportActionBar)
            //Запускаем обработку роутинга

            moduleManager.route(uri)
        }
    }

    override fun getDefaultModuleId(): Int {
        // When no other module is given, the auth module is the start module.
        return ElberexApp.AUTH_MODULE_ID
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_container_elberex;
    }

    /**
     * The activity is on eventBus from onCreate to onDestroy, but it ignores every event it
     * receives.
     */
    override fun onEvent(event: AppEvent) {
    }
}
