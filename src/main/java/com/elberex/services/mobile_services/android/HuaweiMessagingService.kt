/*
 * Does the same job for Huawei push: each incoming message's sent time and data map, and each
 * refreshed token, go to this instance's own ServiceMessageHandler.
 */
package com.elberex.services.mobile_services.android

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

internal class HuaweiMessagingService : HmsMessageService() {
    private val notificationHandler = ServiceMessageHandler()

    override fun onMessageReceived(message: RemoteMessage) {
        notificationHandler.onMessageReceived(message.sentTime, message.dataOfMap)
    }

    override fun onNewToken(token: String) {
        notificationHandler.onTokenUpdate(token)
    }
}
