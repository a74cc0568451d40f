package com.elberex.core.screens.cropper_screen

/**
 * Gets the file of the cropped image.
 */
fun interface CropperScreenCallback {
    fun onImageCropped(path: String)
}
