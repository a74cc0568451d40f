/*
 * Receives Firebase push callbacks and passes each message's sent time and data map, and each
 * refreshed token, to this service instance's own ServiceMessageHandler.
 */
package com.elberex.services.mobile_services.android

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

internal class FirebaseCloudMessagingService : FirebaseMessagingService() {
    private val notificationHandler = ServiceMessageHandler()

    override fun onMessageReceived(message: RemoteMessage) {
        notificationHandler.onMessageReceived(message.sentTime, message.data)
    }

    override fun onNewToken(token: String) {
        notificationHandler.onTokenUpdate(token)
    }
}
