/*
 * Reports the user's last activity and sends a token with its service name.
 */
package com.elberex.core.services

interface ElberexApiService {

    fun sendLastActive()

    suspend fun sendToken(token: String?, service: String?)
}
