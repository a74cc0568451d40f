/*
 * Lists saved login domains and loads branding and configuration for a chosen domain, using
 * services taken from the application's assembly. getBrandingWithSettings chains two steps: it
 * updates branding for the domain, then passes that response's company id to getSettings to update
 * configuration. The caller's emitter gets onStart from the first step and the outcome of
 * whichever step ends the chain.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.screens.types.base.interactor.Interactor

class UnitedUrlLoginInteractor : Interactor() {

    private val manager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val authStorage =
        BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val provider = BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java)
    private val networkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * Emits stored domains newest first by lastActivity, so activities 5 and 9 put the domain with
     * 9 first.
     */
    fun getListDomains(emitter: EmitListener<List<ComponentData>>) {
        emitter.runCoroutineWithEmitter {
            // Most recently used domains first
            provider.getList()
                .sortedByDescending { it.lastActivity }
                .map { domain -> ComponentData { +UnitedUrlLoginDomainContent(domain = domain) } }

        }
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    fun getBrandingWithSettings(domain: String, emitter: EmitListener<Unit>) {
        EmitBuilder<BrandingResponse>()
            .onStart { emitter.onStart() }
            .onSuccess { branding, _ ->
                if (branding.isError()) {
                    emitter.onError(Throwable(branding.error.message))
                    emitter.onCompleted()
                    return@onSuccess
                }
                val companyId = branding.success?.companyId
                if (companyId != null) {
                    // The nested builder forwards success, error and completion to the caller, but
                    // not onStart, which the branding step already sent.
                    getSettings(
                        branding.success?.companyId,
                        EmitBuilder<Unit>()
                            .onSuccess { result, source -> emitter.onSuccess(result, source) }
                            .onError { emitter.onError(it) }
                            .onCompleted { emitter.onCompleted() }
                            .build()
                    )
                } else {
                    // A successful branding response with no company id fails with the same
                    // CodeException getSettings uses for a null id.
                    emitter.onError(CodeException(3026))
                    emitter.onCompleted()
                }
            }
            .onError { emitter.onError(it); emitter.onCompleted() }
            .build()
            .runCoroutineWithEmitter {
                manager.updateBranding(domain)
            }
    }

    fun getSettings(companyId: Int?, emitter: EmitListener<Unit>) {
        emitter.runCoroutineWithEmitter {
            // A null id is reported through onError rather than thrown.
            if (companyId == null) {
                emitter.onError(CodeException(3026))
            } else {
                manager.updateConfiguration(companyId)
            }
        }
    }

    fun clearSettings() {
        manager.deleteConfiguration()
    }

    fun getOldCompanyId(): Int = authStorage.getOldCompanyId()

    fun clearOldCompanyId() {
        authStorage.setOldCompanyId(0)
    }

    fun deleteDomain(id: Int) {
        // The empty builder has no listeners, so the caller sees no result or error.
        EmitBuilder<Unit>().build().runCoroutineWithEmitter {
            provider.deleteObject(id)
        }
    }

    fun updateLastActivity(companyId: Int?) {
        EmitBuilder<Unit>().build().runCoroutineWithEmitter {
            // A null companyId does nothing; otherwise the current epoch milliseconds become the
            // value getListDomains sorts by.
            companyId?.let {
                provider.updateLastActivity(it, System.currentTimeMillis())
            }
        }
    }
}
