package com.elberex.core.view.image

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.elberex.commonresources.data.api.Image
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import javax.inject.Inject

/**
 * Shows images that were downloaded to the app's files; one not downloaded leaves the view empty.
 */
class ImageHelper @Inject constructor(private val context: Context) {

    fun displayImage(imageView: ImageView, image: Image?) {
        val path = image?.origin?.let {
            AndroidSimpleFilesDirNamingRule(context).getFilenameFromDownloadable(SimpleUrlDownloadable(it))
        }
        imageView.setImageBitmap(path?.let { BitmapFactory.decodeFile(it) })
    }

    /** The downloaded images keep only their original, which every size shows. */
    fun displayImage(imageView: ImageView, image: Image?, options: ImageOptions) = displayImage(imageView, image)
}

/**
 * How an image is shown: in which of its sizes.
 */
class ImageOptions(val size: Image.Size)
