package com.elberex.view.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.modules.ModuleManager

/**
 * The drawer's list of the company's modules, each with its count of new materials. Picking one
 * starts it and closes the drawer; the list is made anew when the configuration or the synced
 * data change.
 */
class DrawerMenuController(
    private val drawer: DrawerLayout,
    private val moduleManager: ModuleManager
) : AppEventListener, UpdateListener {

    private val menu = drawer.findViewById<ViewGroup>(R.id.drawer_menu)
    private val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val descriptionProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    private val supportServicesStore =
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
    /**
     * The module that the other started ones were opened over. It is read anew, as the activity
     * makes a controller for each module it starts and an older one may still fill the list.
     */
    private val selectedModuleId get() = moduleManager.router.items.firstOrNull()?.id

    init {
        fillMenu()
    }

    fun setSelectedModuleId(id: Int) {
        for (i in 0 until menu.childCount) {
            menu.getChildAt(i).let { it.isSelected = it.tag == id }
        }
    }

    private fun fillMenu() {
        menu.removeAllViews()
        configurationManager.getAvailableModules().forEach { module ->
            val description = descriptionProvider.getModuleDescription(module.id)
            val item = LayoutInflater.from(drawer.context)
                .inflate(R.layout.item_drawer_module, menu, false) as TextView
            item.tag = module.id
            item.text = module.title ?: description?.title
            val newCount = supportServicesStore.getEventListenersManager(module.id)?.recalculateNewMaterialsCount() ?: 0
            if (newCount > 0) item.append("  $newCount")
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(
                description?.icon ?: R.drawable.ic_icon_placeholder, 0, 0, 0
            )
            item.isSelected = module.id == selectedModuleId
            item.setOnClickListener {
                drawer.closeDrawers()
                moduleManager.start(module.id, null, true)
            }
            menu.addView(item)
        }
    }

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.AccessCodeScreenExit) fillMenu()
    }

    override fun onEndUpdate() {
        fillMenu()
    }
}
