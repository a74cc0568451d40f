/*
 * Holds an update file's name and whether it is downloaded or downloading.
 */
package com.elberex.core.screens.update_screen

class UpdateFileState(
        val isDownloaded: Boolean,
        val isDownloading: Boolean,
        val filename: String
)
