package com.elberex.message_chat.sync

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.elberex.R
import com.elberex.core.app.LauncherIntent
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shows a push as a notification of the app's channel; a tap opens the target link in the app.
 */
@Singleton
class NotificationAdminChannel @Inject constructor(private val context: Context) {

    /**
     * [channelId] is the tap's request code, so each id keeps its own target; the small icon is
     * always the app's.
     */
    fun showNotificationAdminChannel(
        notificationId: Int,
        target: String?,
        channelId: Int,
        title: String?,
        message: String?,
        smallIcon: String?
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = PendingIntent.getActivity(
            context, channelId, LauncherIntent(target),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setContentIntent(intent)
            .build()
        manager.notify(notificationId, notification)
    }

    companion object {
        const val CHANNEL = "admin_channel"
    }
}
