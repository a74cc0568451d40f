/*
 * Builds notifications for downloads of one Downloadable class: a generic one while a download
 * runs, a completion one that opens a reminder link, and an error one shown together with a toast.
 * On completion, the downloadable's type chooses a reminder type and a support-module tag. The
 * module configuration is then resolved through ConfigurationManager, and that module's reminder
 * in SupportServicesStore supplies the title and the URL. If any of these lookups comes back
 * empty, onDownloaded returns without touching the builder.
 */
package com.elberex.services

import android.app.PendingIntent
import android.content.Context
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LauncherIntent
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NotificationHandler
import com.elberex.info.data.downloadable.InfoDownloadable

class DefaultDownloadNotifictionHandler(
    private val context: Context,
    private val clazz: Class<out Downloadable>
) : NotificationHandler {

    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    /**
     * Tells the caller which Downloadable class this handler was created for.
     */
    override fun getDownloadableClass(): Class<out Downloadable> = clazz

    /**
     * Sets the title, small icon and accent colour, and leaves the content text empty.
     */
    override fun createNotification(builder: NotificationCompat.Builder, downloadable: Downloadable) {
        builder.setContentTitle(context.getString(R.string.app_name))
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.secondary))
            .setContentText("")
    }

    override fun onDownloaded(builder: NotificationCompat.Builder, downloadable: Downloadable) {
        val downloadId = downloadable.id
        val tag: String
        val reminderType: String
        // Maps the type to a reminder type and a configuration tag. For example, an interactive
        // "info" item yields "new_interactive" with tag "infos". Tests, interviews and any
        // unlisted type return before the builder is changed.
        when (downloadable.type) {
            "info" -> {
                reminderType = if ((downloadable as? InfoDownloadable)?.isInteractive() == true) {
                    "new_interactive"
                } else {
                    "new_info"
                }
                tag = "infos"
            }
            // evaluations have no reminder type, so no notification is built for them
            "tests", "interviews" -> return
            "learning_programs" -> {
                reminderType = "program"
                tag = "learning_programs"
            }
            "info_material" -> {
                reminderType = "new_info_material"
                tag = "infos"
            }
            else -> return
        }

        // Quality downloadables first try their own module id and fall back to the tag's support
        // module; other downloadables use only the tag. With no module found, no completion
        // content is set.
        val module = if (downloadable is QualityDownloadable) {
            var module = configurationManager.getModuleConfiguration(downloadable.moduleId)
            if (module == null) {
                module = configurationManager.getSupportModuleConfiguration(
                    tag
                )
                if (module == null) {
                    return
                }
            }
            module
        } else {
            val module = configurationManager.getSupportModuleConfiguration(tag)
            if (module == null) {
                return
            }
            module
        }
        // Needs a reminder for the resolved module that holds an entry for this reminder type and
        // download id; otherwise the method returns with the builder unchanged.
        val reminderSchedule = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            .getReminder(module.id)
            ?.getObjectForType(reminderType, downloadId)
            ?: return
        // Using the download id as the request code keeps PendingIntents for different downloads
        // apart, while FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same
        // id.
        val pendingIntent = PendingIntent.getActivity(
            context,
            downloadId,
            LauncherIntent(reminderSchedule.url),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.setContentTitle(context.getString(R.string.app_name))
            .setContentText(
                context.getString(
                    R.string.common_material_downloaded_push,
                    reminderSchedule.title
                )
            )
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.secondary))
            .setContentIntent(pendingIntent)
    }

    override fun onDownloadError(builder: NotificationCompat.Builder, downloadable: Downloadable) {
        // The toast appears at once on the given context, separately from the notification content
        // the builder describes.
        Toast.makeText(
            context,
            R.string.common_materials_download_error_push,
            Toast.LENGTH_LONG
        ).show()
        builder.setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.common_materials_download_error_push))
            .setColor(ContextCompat.getColor(context, R.color.secondary))
            .setSmallIcon(R.drawable.ic_notification)
    }


}
