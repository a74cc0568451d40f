/*
 * Crops an image file. Once the view exists, the presenter decodes the file, crops it when a
 * square frame is asked for, and keeps the result for "done". On "done" the bitmap is written as a
 * JPEG to the cache directory, the callback gets the path and the screen closes; the round-frame
 * flag is not read here.
 */
package com.elberex.core.screens.cropper_screen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.elberex.core.R
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject

/**
 * Shows the image cropped as the arguments ask; "done" writes it to a file beside the app's cache,
 * hands its path to the callback and closes the screen.
 */
class CropperAndroidScreen @Inject constructor(
    presenter: CropperPresenter,
    view: CropperView,
    interactor: Interactor
) : Screen<BaseRouter, CropperPresenter, CropperView, Interactor, CropperScreenArguments>(presenter, view, interactor)

class CropperPresenter : Presenter<BaseRouter, CropperView, Interactor, CropperScreenArguments>() {

    private var cropped: Bitmap? = null

    override fun viewCreated() {
        // An unreadable file leaves cropped null, so "done" then only goes back and the callback
        // is not called.
        val source = BitmapFactory.decodeFile(arguments.path) ?: return
        cropped = if (arguments.squareFrame) {
            val side = minOf(source.width, source.height)
            // This takes the centred square; for example, a 400×300 image gives a side of 300 and
            // offsets (50, 0).
            Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
        } else {
            source
        }
        view.setImage(cropped)
    }

    fun onDoneClick() {
        val bitmap = cropped ?: return back()
        // The time in the name gives each crop its own file unless two crops fall in the same
        // millisecond.
        val file = File(view.context.cacheDir, "cropped_" + System.currentTimeMillis() + ".jpg")
        // Quality is 90 out of 100, and the stream is closed before the callback reads the file.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        arguments.callback.onImageCropped(file.absolutePath)
        back()
    }
}

class CropperView : AndroidView<CropperPresenter>() {

    private lateinit var image: ImageView

    override fun getLayoutId(): Int = R.layout.screen_cropper

    override fun bindView(root: View) {
        image = root.findViewById(R.id.image)
        root.findViewById<View>(R.id.done).setOnClickListener { presenter.onDoneClick() }
    }

    fun setImage(bitmap: Bitmap?) {
        image.setImageBitmap(bitmap)
    }
}
