package com.elberex.core.view.image

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import com.elberex.commonresources.data.api.Image

/**
 * An image view of a server image: it keeps the image and shows it when its address is a file on
 * the device.
 */
class ElberexImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ImageView(context, attrs) {

    var image: Image? = null
        private set

    /**
     * The smallest size the image has, else its original.
     */
    val imageUrl: String?
        get() = image?.let { it.small?.url ?: it.medium?.url ?: it.origin }

    fun setImage(image: Image) {
        this.image = image
        imageUrl?.takeIf { it.startsWith("/") }?.let { setImageBitmap(BitmapFactory.decodeFile(it)) }
    }

    override fun setImageResource(resId: Int) {
        image = null
        super.setImageResource(resId)
    }
}
