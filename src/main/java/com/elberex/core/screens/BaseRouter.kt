package com.elberex.core.screens

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider
import com.elberex.core.screens.presentation.PresentationArguments
import com.elberex.core.screens.presentation.PresentationScreen
import com.elberex.core.screens.update_screen.UpdateAndroidScreen
import com.elberex.core.screens.update_screen.UpdateArguments
import java.io.File
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.router.Router
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.module.ModuleRouter

/**
 * The router of every module of this app, with the screens that any module can open.
 */
open class BaseRouter(router: Router<Screen<*, *, *, *, *>>) : ModuleRouter(router) {

    /**
     * Closes the current screen and hands [arguments] to the screen below it.
     */
    fun backWithResult(arguments: ResultScreenArguments?) {
        if (back()) currentScreen?.presenter?.setResultArguments(arguments)
    }

    /**
     * Opens the blocking message over the current screen, once.
     */
    fun startBlockingMessage() {
        if (currentScreen !is BlockingMessageScreen) forward(BlockingMessageScreen::class.java)
    }

    /**
     * Opens the update screen over the current screen, once.
     */
    fun startUpdateScreen(arguments: UpdateArguments) {
        addScreenToBuffer {
            if (currentScreen !is UpdateAndroidScreen) forward(UpdateAndroidScreen::class.java, arguments)
        }
    }

    /**
     * Opens the link outside the app, e.g. the app's page in the store.
     */
    fun openLink(url: String?) {
        url ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Opens a presentation (a zipped html package or a local folder) over the current screen.
     */
    fun startPresentationScreen(arguments: PresentationArguments) {
        forward(PresentationScreen::class.java, arguments)
    }

    /**
     * The system's security settings, where installing from unknown sources is allowed.
     */
    fun showSecurityScreen() {
        activity.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
    }

    /**
     * Hands the downloaded build to the system's installer.
     */
    fun startUpdateApk(path: String) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
        activity.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
