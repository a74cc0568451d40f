/*
 * Extends the module's support listener list with a handler for the core data-drop event, which
 * deletes every downloadable info item through the download service and then clears the info
 * provider. It also reports the new-materials count straight from that provider.
 */
package com.elberex.info.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.info.data.providers.InfoCompoundProvider

class InfoEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> =
        super.getModuleEventListener().apply {
            // Events other than CoreEvents.DataDrop are ignored.
            add {
                if(it is CoreEvents.DataDrop) dropData()
            }
        }

    private fun dropData() {
        val provider = BaseApp.application.assembly.getInstance(InfoCompoundProvider::class.java)
        val downloadServiceBinder = BaseApp.application.assembly.getInstance(DownloadServiceBinder::class.java)

        // An exception from one delete ends the loop, so later items are not deleted; the
        // exception is only printed.
        try {
            provider.downloadableList.forEach {
                downloadServiceBinder.delete(it)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        // Outside the try, so the provider is cleared even when deleting downloads failed.
        provider.clear()
    }

    override fun recalculateNewMaterialsCount(): Int =
        BaseApp.application.assembly.getInstance(InfoCompoundProvider::class.java).newCount
}
