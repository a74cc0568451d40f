package com.elberex.authorization.services

import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * What every sign-in does once the server has issued a token: keeps it, loads the company's
 * configuration and modules and keeps the user.
 */
class LoginResultSaver @Inject constructor(
    private val authStorage: AuthStorage,
    private val userStorage: UserStorage,
    private val configurationManager: ConfigurationManager
) {

    suspend fun save(result: LoginRequestBean) {
        authStorage.token = result.token
        authStorage.setCurrentCompanyId(result.companyId)
        configurationManager.updateConfiguration()
        configurationManager.updateModules()
        userStorage.saveUser(result.user)
    }
}
