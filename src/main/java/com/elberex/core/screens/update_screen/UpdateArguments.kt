package com.elberex.core.screens.update_screen

import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.screens.ScreenArguments

/**
 * The build to install, or requestLastBuild to ask the server for its last build first.
 */
class UpdateArguments(
    val updateApkBean: UpdateApkBean? = null,
    val requestLastBuild: Boolean = false
) : ScreenArguments
