/*
 * Reads and changes screenshot image files in the folder supplied by the context service.
 * screenshotsList rebuilds a sorted list of beans from disk on every read. removeFile and
 * renameFile each act on one absolute path and report success as a boolean, turning exceptions
 * into false.
 */
package com.elberex.info.screens.screenshots

import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor
import java.io.File
import javax.inject.Inject

class ScreenshotsInteractor
@Inject constructor(private val contextInteractorService: InfoContextInteractorServiceInterface) : Interactor() {

    val screenshotsList: List<InfoScreenshotsBean>
        get() {
            val screenshotFolder = contextInteractorService.screenshotsFolder
            val screenshotList = mutableListOf<InfoScreenshotsBean>()
            val folder = File(screenshotFolder)
            if (folder.exists() && folder.isDirectory && folder.listFiles() != null) {
                for (file in folder.listFiles()) {
                    // A file counts when its name contains .jpg or .png anywhere, so "a.png.bak"
                    // also matches; its screenName is the name up to the last dot ("a.png"), and
                    // data holds the modification time.
                    if (file.name.contains(".jpg") || file.name.contains(".png")) {
                        val screenshotsBean = InfoScreenshotsBean()
                        screenshotsBean.path = file.absolutePath
                        screenshotsBean.screenName = file.name.substring(0, file.name.lastIndexOf("."))
                        screenshotsBean.data = file.lastModified()
                        screenshotList.add(screenshotsBean)
                    }
                }
            }
            // The ordering follows InfoScreenshotsBean's own comparison.
            screenshotList.sort()
            return screenshotList
        }

    fun removeFile(path: String?): Boolean {
        var result = false
        try {
            // A null path makes the File constructor throw; that exception is swallowed, so the
            // result is false, just as when delete fails.
            val file = File(path)
            result = file.delete()
        } catch (ignored: Exception) {
        }
        return result
    }

    fun renameFile(path: String, nameFile: String): Boolean {
        var result = false
        try {
            // Empty input is refused before any path work.
            if (nameFile.isEmpty()) {
                return false
            }
            val name = nameFile.trim { it <= ' ' }
            // The original folder and extension are kept: "/dir/shot.png" with "new" becomes
            // "/dir/new.png". A name another screenshot already has is refused.
            val locationFile = path.substring(0, path.lastIndexOf("/") + 1)
            // A path without a dot makes substring throw, and the catch below turns that into
            // false.
            val extension = path.substring(path.lastIndexOf("."))
            val destPath = locationFile + name + extension
            val file = File(path)
            // The existence check runs first, so renameTo is never attempted onto a name that is
            // already taken.
            result = !File(destPath).exists() && file.renameTo(File(destPath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

}
