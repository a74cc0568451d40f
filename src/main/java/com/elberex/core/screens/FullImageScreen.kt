/*
 * Shows one image over the whole screen. The presenter reads the image's origin from the
 * arguments, loads a bitmap off the main thread and hands it to the view, with progress shown
 * meanwhile. A value starting with "/" is decoded from a file on the device; anything else is
 * fetched with OkHttp and decoded from the response stream.
 */
package com.elberex.core.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.elberex.core.R
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * An image over the whole screen, loaded from its address or its file on the device.
 */
class FullImageScreen @Inject constructor(
    presenter: FullImagePresenter,
    view: FullImageView,
    interactor: Interactor
) : Screen<BaseRouter, FullImagePresenter, FullImageView, Interactor, FullScreenImageArguments>(presenter, view, interactor)

class FullImagePresenter @Inject constructor(
    private val okHttpClient: OkHttpClient
) : Presenter<BaseRouter, FullImageView, Interactor, FullScreenImageArguments>(), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        // Without arguments or an origin, nothing is loaded and the view stays empty.
        val url = arguments?.image?.origin ?: return
        launch {
            view.fadeInProgress()
            try {
                // Decoding can give null, for an unreadable file or an empty body, and that clears
                // the image view.
                view.setImage(withContext(Dispatchers.IO) {
                    // A path (e.g. a screenshot's) is a file on the device.
                    if (url.startsWith("/")) BitmapFactory.decodeFile(url)
                    else okHttpClient.newCall(Request.Builder().url(url).build()).execute()
                        .use { response -> response.body?.byteStream()?.let(BitmapFactory::decodeStream) }
                })
            } catch (e: Exception) {
                // A failed request or decode never reaches setImage, so the view keeps what it
                // showed; the exception is only printed.
                e.printStackTrace()
            } finally {
                // This runs on success and on failure alike, so the progress does not stay on.
                view.fadeOutProgress()
            }
        }
    }
}

class FullImageView : AndroidView<FullImagePresenter>() {

    private lateinit var image: ImageView

    override fun getLayoutId(): Int = R.layout.screen_full_image

    override fun bindView(root: View) {
        image = root.findViewById(R.id.image)
    }

    fun setImage(bitmap: Bitmap?) {
        image.setImageBitmap(bitmap)
    }
}
