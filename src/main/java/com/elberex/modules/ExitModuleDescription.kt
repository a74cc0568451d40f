package com.elberex.modules

import android.content.Context

/**
 * The drawer's exit item, which shows the app's version.
 */
class ExitModuleDescription(context: Context) {

    val version: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
