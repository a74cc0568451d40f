package com.elberex.core.services.links

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.elberex.modules.ModuleManager
import com.elberex.parser.MainLinkMapper
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * A web link in content: the app's own links open their module over the current one, others the
 * browser. Links of other schemes (local files) are left to the caller.
 */
class LinkHandler @Inject constructor(@AppContext private val context: Context, private val moduleManager: ModuleManager) {

    fun handle(url: String): Boolean {
        if (!url.startsWith("http")) return false
        val link = MainLinkMapper().map(url)
        if (link != null) {
            moduleManager.forward(link)
        } else try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            return false
        }
        return true
    }
}
