package com.elberex.info.data.downloadable

import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.downloadable.Downloadable
import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * The package of a category (type "info"): an interactive catalog (an html zip, unpacked once
 * downloaded) or documents; or one material's file (type "info_material"). The id is the
 * category's or the material's; updatedAt the time of the server's copy, in seconds.
 */
class InfoDownloadable(
    override val url: String? = null,
    override val size: Long = 0,
    private val interactive: Boolean = false,
    override val id: Int = 0,
    override val type: String = "info",
    @SerializedName("updated_at") private val updatedAt: Long = 0
) : Downloadable() {

    fun isInteractive(): Boolean = interactive

    /**
     * Whether the server's copy is newer than the downloaded file.
     */
    fun isNewerThan(file: File): Boolean = updatedAt * 1000 > file.lastModified()

    override fun unpack(file: File): Boolean = !interactive || UnzipMapper().unzipFolder(file.path) != null
}
