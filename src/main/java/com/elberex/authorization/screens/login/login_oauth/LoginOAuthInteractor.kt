/*
 * Backs the outside sign-in list. getData fetches the company's integrations and turns each into a
 * ComponentData holding its id, description and type. getAuthUri asks the server for a service's
 * sign-in page for a given redirect, and oAuth2Request posts the redirect's parameters to get a
 * LoginRequestBean. Server errors in getData and oAuth2Request become CodeException, while
 * getAuthUri hands back the whole response, leaving its error to the caller.
 */
package com.elberex.authorization.screens.login.login_oauth

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.authorization.services.AuthApiService
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import javax.inject.Inject

/**
 * The company's outside sign-in services, their sign-in pages, and signing in with what their
 * redirect carries.
 */
class LoginOAuthInteractor @Inject constructor(
    private val apiService: AuthApiService,
    private val stringProvider: StringProvider,
    private val authStorage: AuthStorage,
    private val userStorage: UserStorage
) : CommonLoginInteractor() {

    override fun getData(emitter: EmitListener<List<ComponentData>>) {
        emitter.runCoroutineWithEmitter {
            val result = apiService.getRetrofitService().getIntegrations()
            // An error body throws CodeException with the server's code and message before success
            // is read.
            result.error?.let { throw CodeException(it.code, it.message) }
            result.success.map {
                ComponentData {
                    +IdComponent(it.id)
                    +DescriptionComponent(it.description)
                    +TypeStringComponent(it.type)
                }
            }
        }
    }

    /**
     * The redirect address is the content web link with "/oauth2" appended.
     */
    fun getRedirectUrl(): String = stringProvider.contentWebLink + "/oauth2"

    fun getAuthUri(id: Int, redirectUrl: String, emitter: EmitListener<BaseElberexBean<AuthUriDto, Any>>) {
        emitter.runCoroutineWithEmitter { apiService.getRetrofitService().getAuthUri(id, redirectUrl) }
    }

    fun oAuth2Request(params: Map<String, Any>, emitter: EmitListener<LoginRequestBean>) {
        emitter.runCoroutineWithEmitter {
            val result = apiService.getRetrofitService().oAuth2Login(params)
            result.error?.let { throw CodeException(it.code, it.message) }
            result.success
        }
    }

    /**
     * Drops the token and the stored user, leaving no signed-in state behind.
     */
    fun clearLoginData() {
        authStorage.token = null
        userStorage.clear()
    }
}
