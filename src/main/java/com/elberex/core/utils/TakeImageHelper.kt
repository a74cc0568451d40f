package com.elberex.core.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import javax.inject.Inject

/**
 * Takes a picture with the system's camera or picks one from the gallery; the result comes back
 * through the activity's onActivityResult.
 */
class TakeImageHelper @Inject constructor() {

    private var photoFile: File? = null

    fun makePhoto(activity: Activity) {
        val file = File(activity.externalCacheDir ?: activity.cacheDir, "photo_" + System.currentTimeMillis() + ".jpg")
        photoFile = file
        activity.startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)),
            REQUEST_CAMERA,
        )
    }

    fun takeFromGallery(activity: Activity) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY)
    }

    /**
     * The picture taken or picked; null when the user cancelled or the request is not one of these.
     */
    fun getActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?): File? {
        if (resultCode != Activity.RESULT_OK) return null
        return when (requestCode) {
            REQUEST_CAMERA -> photoFile
            REQUEST_GALLERY -> intent?.data?.let { FileUtils.getFile(activity, it) }
            else -> null
        }
    }

    companion object {
        const val REQUEST_CAMERA = 4101
        const val REQUEST_GALLERY = 4102
    }
}
