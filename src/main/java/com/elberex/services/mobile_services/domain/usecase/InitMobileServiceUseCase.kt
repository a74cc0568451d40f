/*
 * Initializes the mobile service chosen by the repository and reports success as a Boolean.
 */
package com.elberex.services.mobile_services.domain.usecase

import com.elberex.core.app.BaseApp
import com.elberex.core.utils.UseCase
import com.elberex.services.mobile_services.domain.repository.MobileServiceRepository

class InitMobileServiceUseCase : UseCase<Unit, Boolean>() {

    private val repository = BaseApp.getApplication().assembly
        .getInstance(MobileServiceRepository::class.java)

    override suspend fun execute(args: Unit?): Boolean {
        return try {
            repository.getMobileService().initialize()
            true
        } catch (e: Throwable) {
            false
        }
    }
}
