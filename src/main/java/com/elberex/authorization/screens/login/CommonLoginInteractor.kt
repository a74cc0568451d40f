/*
 * Shared base of the login interactors. Each subclass supplies getData for its screen's list.
 * CommonLoginPresenter reads company ids and domain names here to decide on the portal-change
 * warning, and hands a finished sign-in to saveAuthResult.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.LoginResultSaver
import com.elberex.core.data.ComponentData
import com.elberex.core.lazyInject
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.screens.types.base.interactor.Interactor

/**
 * What login screens share: their list, the companies signed in to before, and keeping a sign-in.
 */
abstract class CommonLoginInteractor : Interactor() {

    private val resultSaver: LoginResultSaver by lazyInject()
    private val authStorage: AuthStorage by lazyInject()
    private val domainProvider: DomainProvider by lazyInject()
    private val analyticManager: AnalyticManager by lazyInject()

    abstract fun getData(emitter: EmitListener<List<ComponentData>>)

    /**
     * Stores the sign-in through LoginResultSaver, then sends a "login" analytics action tagged
     * with method; if saving throws, the action is not sent.
     */
    fun saveAuthResult(result: LoginRequestBean, method: String, emitter: EmitListener<Unit>) {
        emitter.runCoroutineWithEmitter {
            resultSaver.save(result)
            analyticManager.sendAction("login", Attribute("method", method))
        }
    }

    fun getCurrentCompanyId(): Int = authStorage.getCurrentCompanyId()

    fun getOldCompanyId(): Int = authStorage.getOldCompanyId()

    /**
     * Zero is what checkOldCompanyForUnitedBuild reads as no old company, so after this the
     * warning is skipped.
     */
    fun clearOldCompanyId() {
        authStorage.setOldCompanyId(0)
    }

    /**
     * Falls back to the id as text when the domain list has no entry for it, so company 42 with no
     * entry shows as "42".
     */
    fun getDomain(companyId: Int): String =
        domainProvider.getList().find { it.id == companyId }?.domain ?: companyId.toString()
}
