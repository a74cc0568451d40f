/*
 * Decides the address presentation content should load from, using network and download-state
 * providers taken from the app assembly at construction. getContentUri prefers an unzipped copy of
 * an already downloaded file and otherwise falls back to the URL without its last extension.
 */
package com.elberex.core.screens.presentation

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class PresentationInteractor : Interactor() {

    /**
     * Only getContentUri sets this, and nothing in this class resets it to false.
     */
    var isDownloaded = false
        private set

    private val networkStateManager: NetworkStateProvider
    private val fileStateProvider: FileDownloadStateProvider
    private val unzipMapper = UnzipMapper()

    init {
        networkStateManager = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
        fileStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
    }

    fun isOnline() = networkStateManager.isConnected()

    open suspend fun getContentUri(url: String): String {
        val localFile = fileStateProvider.getLocalFile(url)
        if (!fileStateProvider.isDownloaded(localFile)) {
            return url.substringBeforeLast(".")
        }
        isDownloaded = true
        return unzip(localFile) ?: url.substringBeforeLast(".")
    }

    /**
     * A null result makes getContentUri use the extension-stripped URL instead.
     */
    open suspend fun unzip(local: String): String? {
        return unzipMapper.unzipFile(local)
    }
}
