package com.elberex.downloadable

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Where a download (by address) stands and where its file is.
 */
@DatabaseTable(tableName = "downloads")
class DownloadRecord(
    @DatabaseField(id = true) val url: String = "",
    @DatabaseField val path: String = "",
    @DatabaseField val status: DownloadStatus = DownloadStatus.NONE
)
