package com.elberex.info.services

import com.elberex.info.data.local.InfoCategory

/**
 * What the info screens need of the device: the screenshots' folder and the screenshots tile.
 */
interface InfoContextInteractorServiceInterface {

    /**
     * Ends with "/".
     */
    val screenshotsFolder: String

    val screenshotCategory: InfoCategory
}
