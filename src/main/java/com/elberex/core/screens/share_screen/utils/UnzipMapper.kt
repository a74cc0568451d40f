package com.elberex.core.screens.share_screen.utils

import java.io.File
import java.util.zip.ZipFile

/**
 * A downloaded zip of html content, unzipped beside it into the folder of its name.
 */
class UnzipMapper {

    /**
     * The folder, ending with "/"; null when the zip cannot be read.
     */
    fun unzipFolder(zip: String): String? = try {
        val folder = File(zip.substringBeforeLast("."))
        ZipFile(zip).use { file ->
            file.entries().asSequence().forEach { entry ->
                val target = File(folder, entry.name)
                if (entry.isDirectory) target.mkdirs()
                else target.apply { parentFile?.mkdirs() }.outputStream().use { file.getInputStream(entry).copyTo(it) }
            }
        }
        folder.path + "/"
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * The address of the content's index.html.
     */
    fun unzipFile(zip: String): String? = unzipFolder(zip)?.let { "file://${it}index.html" }
}
