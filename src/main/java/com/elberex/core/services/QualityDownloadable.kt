package com.elberex.core.services

import com.elberex.downloadable.Downloadable

/**
 * A download of a module's material that comes in qualities (e.g. a video); it knows its module.
 */
abstract class QualityDownloadable : Downloadable() {

    abstract val moduleId: Int
}
