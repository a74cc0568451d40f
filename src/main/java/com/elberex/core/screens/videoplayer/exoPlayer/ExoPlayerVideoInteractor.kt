/*
 * Gives the video player access to connectivity, the local download state of files and phone call
 * state by forwarding each call to one of three providers. The providers are taken from the
 * application's assembly when the interactor is constructed. Listener methods come in add and
 * remove pairs that pass the same instance straight to the provider.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.providers.OnCallStateListener
import com.elberex.core.providers.PhoneCallStateManager
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

open class ExoPlayerVideoInteractor : Interactor() {

    /**
     * These lookups run during construction, so the assembly must already hold these types when
     * the interactor is built.
     */
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val fileStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
    private val phoneStateManager = BaseApp.getApplication().assembly.getInstance(PhoneCallStateManager::class.java)

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    fun addNetworkStateListener(listener: NetworkStateListener) {
        networkStateProvider.addListener(listener)
    }

    fun removeNetworkStateListener(listener: NetworkStateListener) {
        networkStateProvider.removeListener(listener)
    }

    /**
     * `isDownloaded` and `getLocalFile` use the same provider, so a caller can check for a local
     * copy before asking for it.
     */
    fun isDownloaded(file: ApiFile) = fileStateProvider.isDownloaded(file)

    fun getLocalFile(file: ApiFile) = fileStateProvider.getLocalFile(file)

    /**
     * Call-state events reach the listener through `phoneStateManager`; remove the listener with
     * the same instance.
     */
    fun addPhoneStateListener(listener: OnCallStateListener) {
        phoneStateManager.addListener(listener)
    }

    fun removePhoneStateListener(listener: OnCallStateListener) {
        phoneStateManager.removeListener(listener)
    }

}
