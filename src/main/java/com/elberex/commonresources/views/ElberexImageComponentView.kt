package com.elberex.commonresources.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import okhttp3.OkHttpClient
import okhttp3.Request
import androidx.annotation.DrawableRes
import android.widget.ImageView

/**
 * An image of a list row.
 */
class ElberexImageComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    fun setImage(@DrawableRes resource: Int) {
        setImageResource(resource)
    }

    private var placeholder: Drawable? = null

    /**
     * Shown while an image loads and when there is none or it fails.
     */
    fun setPlaceholder(drawable: Drawable?) {
        placeholder = drawable
    }

    /**
     * Loads the image from its address (a local path is read from the file) in the background;
     * the placeholder stays when it cannot be had.
     */
    fun setImage(image: Image?) {
        setImageDrawable(placeholder)
        tag = image?.origin
        val origin = image?.origin?.takeIf { it.isNotEmpty() } ?: return
        Thread {
            val bitmap = try {
                if (origin.startsWith("/")) BitmapFactory.decodeFile(origin)
                else BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java)
                    .newCall(Request.Builder().url(origin).build()).execute()
                    .use { response -> response.body?.byteStream()?.let(BitmapFactory::decodeStream) }
            } catch (e: Exception) {
                null
            }
            if (bitmap != null) post { if (tag == origin) setImageBitmap(bitmap) }
        }.start()
    }
}
