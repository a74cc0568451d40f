/*
 * Gives the info screens the screenshots folder and a category tile for them, built from the app
 * context.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.core.string
import com.elberex.core.utils.FileUtils
import com.elberex.info.R
import com.elberex.info.data.local.InfoCategory
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService
import javax.inject.Inject

/**
 * The screenshots are those the video player saves, in the same folder.
 */
class InfoContextInteractorService @Inject constructor(@AppContext context: Context) :
    ContextInteractorService(context), InfoContextInteractorServiceInterface {

    /**
     * Rebuilt on every read from the app's external folder, ending with the slash the interface
     * promises.
     */
    override val screenshotsFolder: String
        get() = FileUtils.getExternalApplicationFolder(context) + "/.screenshots/"

    /**
     * A new object on each read, with a fixed local id and a localized title.
     */
    override val screenshotCategory: InfoCategory
        get() = InfoCategory(SCREENSHOTS_CATEGORY_ID, context.string(R.string.info_screens_catalog_name_text))

    companion object {
        const val SCREENSHOTS_CATEGORY_ID = -300
    }
}
