/*
 * Binds one screenshot bean to a row. It shows the image loaded from the bean's file path and the
 * bean's name. Taps on the image, the rename area and the delete area each send that bean's path
 * to the presenter.
 */
package com.elberex.info.screens.screenshots.holders

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elberex.info.R
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.screens.screenshots.ScreenshotsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

import java.io.File

class ScreenshotsViewHolder(itemView: View, presenter: ScreenshotsPresenter) : ScreenViewHolder<InfoScreenshotsBean, ScreenshotsPresenter>(itemView, presenter) {

    private val image = itemView.findViewById<ImageView>(R.id.screenshot_pic)
    private val title = itemView.findViewById<TextView>(R.id.screenshot_name)

    private val rename = itemView.findViewById<View>(R.id.screen_edit_linear)
    private val remove = itemView.findViewById<View>(R.id.screen_delete_linear)


    /**
     * Listeners are set again on every bind, so a recycled row reports the path of the bean it now
     * shows rather than one it showed before.
     */
    override fun refreshState(actualData: InfoScreenshotsBean) {

        // The path is read as a local file path and turned into a file URI.
        image.setImageURI(Uri.fromFile(File(actualData.path)))

        title.text = actualData.screenName

        image.setOnClickListener {
            presenter.showImage(actualData.path)
        }
        rename.setOnClickListener {
            presenter.renameImage(actualData.path)
        }
        remove.setOnClickListener {
            presenter.removeImage(actualData.path)
        }
    }

}
