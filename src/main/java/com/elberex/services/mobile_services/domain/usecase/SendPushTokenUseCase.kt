/*
 * Sends a push token for the repository's current mobile service to the backend, tagged with that
 * service's name.
 */
package com.elberex.services.mobile_services.domain.usecase

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ElberexApiService
import com.elberex.core.utils.UseCase
import com.elberex.services.mobile_services.domain.repository.MobileServiceRepository

class SendPushTokenUseCase : UseCase<SendPushTokenUseCase.Arguments, Unit>() {

    private val serviceRepository = BaseApp.getApplication().assembly
        .getInstance(MobileServiceRepository::class.java)

    private val elberexApiService = BaseApp.getApplication().assembly
        .getInstance(ElberexApiService::class.java)

    override suspend fun execute(args: Arguments?) {
        val service = serviceRepository.getMobileService()
        // A null args or a null token both fall back to fetching a token from the service.
        val token = args?.token ?: service.getPushToken()
        // An empty token, whether passed in or fetched, is not sent.
        if (token.isEmpty()) return
        elberexApiService.sendToken(token, service.getName())
    }

    class Arguments(val token: String?)
}
